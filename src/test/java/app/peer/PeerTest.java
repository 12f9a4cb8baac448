package app.peer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.Host;
import app.protocol.PacketParser;
import control.Ack2;
import control.ControlType;
import control.PeerError;
import format.OutputFrame;
import handshake.Handshake;
import handshake.HandshakeType;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import packet.DataPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import packets.Packet;
import stream.MediaClient;

@RunWith(RobolectricTestRunner.class)
public class PeerTest {
    private static final class Recorder implements Host {
        final List<String> errors = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onError(String message) {
            errors.add(message);
        }

        @Override
        public void onNewBitrate(long bitrate) {
        }
    }

    private static DatagramPacket receive(DatagramSocket peer) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        peer.receive(packet);
        return packet;
    }

    private static byte[] data(DatagramPacket packet) {
        return java.util.Arrays.copyOf(packet.getData(), packet.getLength());
    }

    @Test
    public void srtSessionTalksToALocalPeer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(5000);
            Recorder host = new Recorder();
            SrtSession session = new SrtSession(host);
            session.connect("srt://127.0.0.1:" + peer.getLocalPort());

            // induction, answered with a cookie that the conclusion must carry
            DatagramPacket in = receive(peer);
            Handshake request = (Handshake) PacketParser.parse(data(in));
            assertEquals(HandshakeType.INDUCTION, request.handshakeType);
            request.synCookie = 0x5EED;
            peer.send(new DatagramPacket(request.toBytes(), request.toBytes().length, in.getSocketAddress()));
            Handshake conclusion = (Handshake) PacketParser.parse(data(receive(peer)));
            assertEquals(HandshakeType.CONCLUSION, conclusion.handshakeType);
            assertEquals(0x5EED, conclusion.synCookie);
            conclusion.socketId = 99;
            peer.send(new DatagramPacket(conclusion.toBytes(), conclusion.toBytes().length, in.getSocketAddress()));

            // a frame goes out as data packets to the peer's socket id
            for (int i = 0; i < 100 && session.transport.getOps() == null; i++) Thread.sleep(20);
            byte[] frame = new byte[2000];
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (Function2) (scope, c) -> session.transport.sendFrame(new OutputFrame(frame), 0, (kotlin.coroutines.Continuation) c));
            DataPacket first = (DataPacket) PacketParser.parse(data(receive(peer)));
            DataPacket last = (DataPacket) PacketParser.parse(data(receive(peer)));
            assertEquals(99, first.socketId);
            assertEquals(dataheader.PacketPosition.FIRST, first.packetPosition);
            assertEquals(dataheader.PacketPosition.LAST, last.packetPosition);
            assertEquals(first.sequenceNumber + 1, last.sequenceNumber);
            assertEquals(684, last.payload.length);

            // an ACK is answered with ACK2 and drops the acknowledged packet; a PEER_ERROR is reported
            byte[] ack = java.nio.ByteBuffer.allocate(44).putInt(0x80020000).putInt(7).putInt(0).putInt(0)
                    .putInt(last.sequenceNumber).array();
            peer.send(new DatagramPacket(ack, ack.length, in.getSocketAddress()));
            assertEquals(7, ((Ack2) PacketParser.parse(data(receive(peer)))).ackSequence);
            PeerError error = new PeerError(ControlType.PEER_ERROR, 26);
            error.headerInfo = 4000;
            peer.send(new DatagramPacket(error.toBytes(), error.toBytes().length, in.getSocketAddress()));
            for (int i = 0; i < 100 && host.errors.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("PeerError: 4000"), host.errors);
            assertEquals(1, session.transport.getOps().getSent().size());
        }
    }

    @Test
    public void reportsAndLimits() {
        Recorder host = new Recorder();
        MediaClient client = new MediaClient(host);

        client.connect("http://127.0.0.1/live");
        shadowOf(Looper.getMainLooper()).idle();
        new PeerErrorReporter(client.srtSession, 5).a();
        assertEquals(List.of("Unsupported protocol. Only rtmp://, rtmps:// and srt:// are supported", "PeerError: 5"), host.errors);

        LimitPredicate below = new LimitPredicate(5);
        assertEquals(true, below.h(new Packet(4, null)));
        assertEquals(false, below.h(new Packet(5, null)));
    }
}
