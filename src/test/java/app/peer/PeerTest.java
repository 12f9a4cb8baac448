/*
 * Exercises the SRT session against two kinds of peer: a loopback UDP socket that the test drives
 * by hand, and an ffmpeg listener process. It also covers error reporting through a MediaClient
 * and a packet limit predicate. Recorder collects the messages the host receives so the tests can
 * assert on them. receive and data read one datagram and trim it to its length. The session runs
 * on its own, so the tests use await to wait for each state before checking it. The second test
 * needs an ffmpeg executable on the path.
 */
package app.peer;

import static amf.LanIngestTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.Host;
import app.protocol.PacketParser;
import control.ControlType;
import control.PeerError;
import format.OutputFrame;
import handshake.Handshake;
import handshake.HandshakeEncryption;
import handshake.HandshakeType;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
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
        /**
         * Synchronized so that adds from the session and reads in the test's await loops do not
         * race.
         */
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
        // A datagram longer than the 1500-byte buffer would be cut to the buffer size.
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        peer.receive(packet);
        return packet;
    }

    private static byte[] data(DatagramPacket packet) {
        // The buffer stays 1500 bytes long after receive; copying up to getLength keeps padding
        // out of what is echoed or parsed.
        return java.util.Arrays.copyOf(packet.getData(), packet.getLength());
    }

    @Test
    public void srtSessionTalksToALocalPeer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(5000);
            Recorder host = new Recorder();
            SrtSession session = new SrtSession(host);
            session.connect("srt://127.0.0.1:" + peer.getLocalPort());

            // the handshake, checked against ffmpeg below: each request is echoed as its answer
            DatagramPacket in = receive(peer);
            // Sending the bytes back to the sender's address makes the session read its own
            // request as the peer's answer.
            peer.send(new DatagramPacket(data(in), in.getLength(), in.getSocketAddress()));
            DatagramPacket conclusion = receive(peer);
            // The address is reused from the first request because the session sends both requests
            // from the same socket.
            peer.send(new DatagramPacket(data(conclusion), conclusion.getLength(), in.getSocketAddress()));

            // a frame goes out as data packets split at 1316 bytes
            await(() -> session.transport.getOps() != null);
            byte[] frame = new byte[2000];
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (Function2) (scope, c) -> session.transport.sendFrame(new OutputFrame(frame), 0, (kotlin.coroutines.Continuation) c));
            DataPacket first = (DataPacket) PacketParser.parse(data(receive(peer)));
            DataPacket last = (DataPacket) PacketParser.parse(data(receive(peer)));
            assertEquals(dataheader.PacketPosition.FIRST, first.packetPosition);
            assertEquals(dataheader.PacketPosition.LAST, last.packetPosition);
            assertEquals(first.sequenceNumber + 1, last.sequenceNumber);
            // 2000 bytes split at 1316 leave 2000 - 1316 = 684 bytes for the second and last
            // packet.
            assertEquals(684, last.payload.length);

            // a PEER_ERROR is reported to the host
            PeerError error = new PeerError(ControlType.PEER_ERROR, 26);
            // The host message carries headerInfo, as the expected "PeerError: 4000" shows.
            error.headerInfo = 4000;
            peer.send(new DatagramPacket(error.toBytes(), error.toBytes().length, in.getSocketAddress()));
            await(() -> !host.errors.isEmpty());
            assertEquals(List.of("PeerError: 4000"), host.errors);
        }
    }

    @Test
    public void srtSessionStreamsToFfmpeg() throws Exception {
        int port;
        // Binding and closing an ephemeral socket yields a free port for ffmpeg to listen on.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // The null muxer consumes the stream, and discarding both outputs keeps ffmpeg from
        // blocking on full pipes.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-i",
                "srt://127.0.0.1:" + port + "?mode=listener", "-f", "null", "-")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // the listener is up once it answers an induction
            probe.setSoTimeout(200);
            Handshake induction = new Handshake();
            induction.version = 4;
            induction.encryption = HandshakeEncryption.NONE;
            induction.extensionField = 2;
            induction.handshakeType = HandshakeType.INDUCTION;
            byte[] bytes = induction.toBytes();
            for (int i = 0; ; i++) {
                probe.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
                try {
                    receive(probe);
                    break;
                } catch (SocketTimeoutException e) {
                    // The 51st timeout propagates and fails the test.
                    if (i == 50) throw e;
                }
            }
            Recorder host = new Recorder();
            SrtSession session = new SrtSession(host);
            session.connect("srt://127.0.0.1:" + port);
            await(() -> session.transport.getOps() != null);

            // 3 frames of 4 packets: libsrt's full ACKs are answered with ACK2 and drop them all
            for (int i = 0; i < 3; i++) {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) (scope, c) ->
                        session.transport.sendFrame(new OutputFrame(new byte[4000]), 0, (kotlin.coroutines.Continuation) c));
            }
            StreamingOps ops = session.transport.getOps();
            // The sent list empties only once the peer has acknowledged every packet.
            await(() -> ops.getSent().isEmpty());

            // ffmpeg ends on SIGTERM with a SHUTDOWN, which closes the session
            ffmpeg.destroy();
            // Ops return to null when the session closes on the peer's SHUTDOWN.
            await(() -> session.transport.getOps() == null);
            assertEquals(List.of(), host.errors);
        } finally {
            // Runs in finally so that a failing test does not leave ffmpeg running.
            ffmpeg.destroyForcibly();
        }
    }

    @Test
    public void reportsAndLimits() {
        Recorder host = new Recorder();
        MediaClient client = new MediaClient(host);

        client.connect("http://127.0.0.1/live");
        // The refusal reaches the host through the main looper, so the looper is idled before the
        // next report.
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the reporter directly forwards code 5 as its own message, which is appended
        // after the refusal.
        new PeerErrorReporter(client.srtSession, 5).invoke();
        assertEquals(List.of("Unsupported protocol. Only rtmp://, rtmps:// and srt:// are supported", "PeerError: 5"), host.errors);

        // The predicate accepts packets whose first constructor value is below 5, so 4 passes and
        // 5 is refused.
        LimitPredicate below = new LimitPredicate(5);
        assertEquals(true, below.invoke(new Packet(4, null)));
        assertEquals(false, below.invoke(new Packet(5, null)));
    }
}
