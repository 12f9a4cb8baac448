/*
 * Checks that PacketParser turns raw SRT datagrams into typed data and control packets and refuses
 * bad ones. words packs ints into bytes. control builds a control packet from four header words
 * and a body: the flag bit and type, the info word, a timestamp of 1000 and destination socket 77.
 * Each test builds packets this way and then checks the parsed fields, or the exception type for
 * input that must be refused.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import control.Ack;
import control.Ack2;
import control.CongestionWarning;
import control.DropRequest;
import control.KeepAlive;
import control.Nak;
import control.PeerError;
import control.Shutdown;
import dataheader.KeyEncryption;
import dataheader.PacketPosition;
import handshake.Handshake;
import handshake.HandshakeEncryption;
import handshake.HandshakeType;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;
import packet.DataPacket;

public class PacketParserTest {
    private static byte[] words(int... words) {
        ByteBuffer buffer = ByteBuffer.allocate(words.length * 4);
        // ByteBuffer writes big-endian by default, the network order the parser reads.
        for (int w : words) buffer.putInt(w);
        return buffer.array();
    }

    private static byte[] control(int type, int info, int... body) {
        int[] all = new int[4 + body.length];
        // The top bit marks a control packet, and the type sits just below it from bit 16 up.
        all[0] = 0x80000000 | (type << 16);
        all[1] = info;
        all[2] = 1000;
        all[3] = 77;
        System.arraycopy(body, 0, all, 4, body.length);
        return words(all);
    }

    @Test
    public void everyPacketTypeParses() throws Exception {
        // position FIRST, in order, ODD key, retransmitted, message 5, then a 2-byte payload
        byte[] data = Arrays.copyOf(words(42, 0x80000000 | 1 << 29 | 2 << 27 | 1 << 26 | 5, 9, 77), 18);
        data[16] = 7;
        DataPacket packet = (DataPacket) PacketParser.parse(data);
        assertEquals(42, packet.sequenceNumber);
        assertEquals(PacketPosition.FIRST, packet.packetPosition);
        assertTrue(packet.inOrder);
        assertEquals(KeyEncryption.ODD, packet.encryption);
        assertTrue(packet.retransmitted);
        assertEquals(5, packet.messageNumber);
        assertEquals(9, packet.timestamp);
        assertEquals(77, packet.socketId);
        assertArrayEquals(new byte[] {7, 0}, packet.payload);

        // the in-order bit alone is no key
        DataPacket plain = (DataPacket) PacketParser.parse(words(1, 3 << 30 | 1 << 29, 0, 0));
        assertEquals(KeyEncryption.NONE, plain.encryption);
        assertEquals(PacketPosition.SINGLE, plain.packetPosition);
        assertFalse(plain.retransmitted);

        Handshake handshake = (Handshake) PacketParser.parse(control(0, 0,
                5, 2 << 16 | 0x4A17, 0x80000010, 1500, 8192, -1, 0x1234, 0xC0FFEE, 0, 0, 0, 0));
        assertEquals(5, handshake.version);
        assertEquals(HandshakeEncryption.AES_128, handshake.encryption);
        assertEquals(0x4A17, handshake.extensionField);
        assertEquals(0x10, handshake.initialSequence);
        assertEquals(1500, handshake.mtu);
        assertEquals(8192, handshake.flowWindowSize);
        assertEquals(HandshakeType.CONCLUSION, handshake.handshakeType);
        assertEquals(0x1234, handshake.socketId);
        assertEquals(0xC0FFEE, handshake.synCookie);
        assertEquals(77, handshake.destinationSocketId);

        assertTrue(PacketParser.parse(control(1, 0, 0)) instanceof KeepAlive);
        // The first body word 0x80000064 reads as 100 with its top bit cleared; the receiving rate
        // is the seventh body word, 900.
        Ack ack = (Ack) PacketParser.parse(control(2, 3, 0x80000064, 100, 50, 8000, 300, 4000, 900));
        assertEquals(100, ack.lastAckPacket);
        assertEquals(100, ack.rtt);
        assertEquals(900, ack.receivingRate);
        Nak nak = (Nak) PacketParser.parse(control(3, 0, 5, 0x80000008, 12));
        // A single lost number 5 becomes the pair 5, 5, while the flagged start 0x80000008 and its
        // end 12 are kept as written.
        assertEquals(Arrays.asList(5, 5, 0x80000008, 12), nak.lostPackets);
        assertTrue(PacketParser.parse(control(4, 0, 0)) instanceof CongestionWarning);
        assertTrue(PacketParser.parse(control(5, 0, 0)) instanceof Shutdown);
        assertEquals(3, ((Ack2) PacketParser.parse(control(6, 3, 0))).ackSequence);
        // The message number comes from the info word, and the first sequence loses its top bit,
        // giving 1.
        DropRequest drop = (DropRequest) PacketParser.parse(control(7, 4, 0x80000001, 9));
        assertEquals(4, drop.messageNumber);
        assertEquals(1, drop.firstSequence);
        assertEquals(9, drop.lastSequence);
        assertEquals(1001, ((PeerError) PacketParser.parse(control(8, 1001, 0))).errorCode);
    }

    @Test
    public void rejectedPackets() throws Exception {
        // Refused in turn: unknown type 0x7FFF, unknown type 9, a handshake with encryption field
        // 1, and a handshake with type 7.
        byte[][] rejected = {
                control(0x7FFF, 0, 0),
                control(9, 0, 0),
                control(0, 0, 5, 1 << 16, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0),
                control(0, 0, 5, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0),
        };
        for (byte[] packet : rejected) {
            try {
                PacketParser.parse(packet);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        // a light ACK (one word) and a cut data header end the stream
        for (byte[] packet : new byte[][] {control(2, 0, 5), Arrays.copyOf(words(1, 0), 10)}) {
            // These bodies are shorter than their type needs: an ACK with one word, and a data
            // header of 10 of its 16 bytes.
            try {
                PacketParser.parse(packet);
                fail();
            } catch (EOFException expected) {
            }
        }
    }
}
