/*
 * Exercises the LAN ingest pool's protocol rules without a camera: parsing video tags into a slot
 * decoder's codec settings, reassembling RTMP chunks and parsing commands, checking a publish
 * against the stream key and the free slots, and reading WebSocket frames. Each test gets a fresh
 * pool that setUp starts on a free local port and tearDown stops. Pool events go into events,
 * which the publish test reads. Sessions are built directly on the pool's RTMP server, and their
 * output is swapped for a byte buffer so that replies can be inspected. The hex, length16 and
 * concat helpers assemble the byte inputs.
 */
package amf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import net.Frame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules under the LAN pool: video tag parsing, chunking, key and slot checks, WebSocket frames. */
@RunWith(RobolectricTestRunner.class)
public class LanRulesTest {

    // 1920x1080 High profile SPS (cropped from 1088 lines) and a PPS, as x264 writes them
    static final byte[] SPS = hex("67640028acd940780227e5c044000003000400000300783c60c658");
    static final byte[] PPS = hex("68ebe3cb22c0");
    /**
     * The pool's event callback adds to this list while the test thread polls its size through
     * await, so a copy-on-write list keeps reads and writes apart.
     */
    final List<Map<String, Object>> events = new CopyOnWriteArrayList<Map<String, Object>>();
    LanIngest pool;

    @Before
    public void setUp() throws IOException {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed at the end of the try
        // block so that the pool can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        // The last argument hands each reported event to the events list; the publish test
        // compares those entries with LanIngestTest.gone.
        pool = new LanIngest(() -> null, () -> 0, events::add);
        pool.start(null, "key", port, 2);
    }

    @After
    public void tearDown() {
        pool.stop();
    }

    @Test
    public void videoTagsOfEitherHeaderSetTheSlotsCodec() throws IOException {
        // The socket is never connected; the session is used only to carry a slot name into
        // onVideoTag.
        RtmpSession session = new RtmpSession(pool.rtmpServer, new Socket());
        session.slotName = "cam1";
        // The decoder is fetched once, before any tag arrives; every later assertion reads this
        // same object, so each tag must update the slot in place.
        SurfaceDecoder slot = pool.slotDecoders.get("cam1");
        // Each parameter set is preceded by its own 16-bit length, which is how the parser finds
        // where each set ends.
        byte[] avcC = concat(hex("01640028fde1"), length16(SPS), SPS, hex("01"), length16(PPS), PPS);
        pool.onVideoTag(session, 0, concat(hex("1700000000"), avcC));
        assertEquals("video/avc", slot.mimeType);
        // Each AVC parameter set becomes its own codec-specific entry with a four-byte start code
        // in front, whereas HEVC below packs all three sets into one entry.
        assertArrayEquals(concat(hex("00000001"), SPS), slot.codecSpecificData.get(0));
        assertArrayEquals(concat(hex("00000001"), PPS), slot.codecSpecificData.get(1));
        assertEquals(2, slot.nalLengthSize);
        assertEquals(1920, slot.width);
        assertEquals(1080, slot.height);
        // enhanced RTMP: sequence start of hvc1, then of avc1
        byte[] vps = hex("40010c01"), hevcSps = hex("42010101"), hevcPps = hex("4401c172");
        byte[] hvcC = concat(new byte[21], hex("f303"), hex("a00001"), length16(vps), vps, hex("a10001"), length16(hevcSps), hevcSps,
                hex("a20001"), length16(hevcPps), hevcPps);
        // The same session and slot switch from AVC to HEVC and back at rising timestamps, so a
        // sequence start replaces the earlier codec instead of being refused.
        pool.onVideoTag(session, 40, concat(hex("90"), "hvc1".getBytes(StandardCharsets.US_ASCII), hvcC));
        assertEquals("video/hevc", slot.mimeType);
        assertEquals(1, slot.codecSpecificData.size());
        assertArrayEquals(concat(hex("00000001"), vps, hex("00000001"), hevcSps, hex("00000001"), hevcPps), slot.codecSpecificData.get(0));
        assertEquals(4, slot.nalLengthSize);
        pool.onVideoTag(session, 80, concat(hex("90"), "avc1".getBytes(StandardCharsets.US_ASCII), avcC));
        assertEquals("video/avc", slot.mimeType);
        // a codec the slot can't decode and a short config leave it as it was
        pool.onVideoTag(session, 120, hex("1200000000"));
        pool.onVideoTag(session, 120, hex("170000000001"));
        assertEquals(2, slot.nalLengthSize);
        // A short AVC config comes back as an InvalidConfig value rather than an exception, which
        // is why the slot is left untouched instead of failing.
        assertTrue(VideoUnit.parseAvcConfig(hex("170000000001")) instanceof InvalidConfig);
        // frames: length-prefixed NAL units become Annex B, a truncated unit ends them
        assertArrayEquals(hex("0000000165aa00000001419b"), VideoUnit.toAnnexB(hex("2701000000000265aa0002419b0009ff"), 5, 2));
        // readSignedInt24 reads three bytes from the given offset as a signed 24-bit number:
        // 0xFFFFFE sign-extends to -2, and 0x000021 in the next line reads as 33.
        assertEquals(-2, VideoUnit.readSignedInt24(2, hex("2701fffffe")));
        assertEquals(33, VideoUnit.readSignedInt24(1, hex("00000021")));
    }

    @Test
    public void messagesLongerThanAChunkComeBackWhole() throws Exception {
        RtmpSession session = new RtmpSession(pool.rtmpServer, new Socket());
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Swapping output captures every byte the session sends, so the reader below can parse
        // exactly what went out on the wire.
        session.output = wire;
        // With 300 characters the encoded publish command is longer than one chunk, so the reader
        // has to join several chunks into one message.
        String longName = new String(new char[300]).replace('\0', 'x');
        session.sendCommand(1, "publish", 5, null, longName, "live");
        // This control message goes out after the command, so the command was split at the chunk
        // size in force before it; the reader must still deliver both messages in order.
        session.sendControl(1, 4096);
        RtmpChunkReader reader = new RtmpChunkReader(new BufferedInputStream(new ByteArrayInputStream(wire.toByteArray())));
        RtmpMessage message = reader.readMessage();
        // Type 20 is the RTMP AMF0 command message, and stream id 1 is the one passed to
        // sendCommand.
        assertEquals(20, message.typeId);
        assertEquals(1, message.streamId);
        CommandMessage command = (CommandMessage) RtmpSession.parse(message);
        assertEquals("publish", command.name);
        assertEquals(5, command.transactionId);
        // args[0] is the null command object, so the name sits at index 1.
        assertEquals(longName, command.args.get(1));
        assertEquals(1, reader.readMessage().typeId);
        // a type-0 header of 0xFFFFFF always carries the extended timestamp: exactly 0xFFFFFF, then an earlier one
        reader = new RtmpChunkReader(new BufferedInputStream(new ByteArrayInputStream(hex(
                "04ffffff0000020801000000" + "00ffffff" + "aabb" + "04ffffff0000010801000000" + "00000010" + "cc"))));
        message = reader.readMessage();
        assertEquals(0xFFFFFF, message.timestamp);
        assertArrayEquals(hex("aabb"), message.payload);
        message = reader.readMessage();
        assertEquals(0x10, message.timestamp);
        assertArrayEquals(hex("cc"), message.payload);
        // A type-20 payload that holds only a string parses to a StringMessage, not a
        // CommandMessage.
        assertTrue(RtmpSession.parse(new RtmpMessage(20, 3, 0, 0, hex("02000178"))) instanceof StringMessage);
    }

    @Test
    public void aPublishNeedsTheKeyAndAFreeSlotAndEndsOnce() throws Exception {
        // publisher connects a real socket to the pool's server, so the session has a peer
        // address; that address is recorded against the slot below.
        RtmpSession first = publisher("key", "cam1");
        assertEquals("cam1", first.slotName);
        assertEquals("127.0.0.1", pool.pendingNames.get("cam1"));
        // The refused cases are a wrong key, a slot name the pool does not accept, and cam1 while
        // first still holds it. Each one leaves slotName null and closes the session.
        for (String[] refused : new String[][]{{"nope", "cam2"}, {"key", "cam9"}, {"key", "cam1"}}) {
            RtmpSession other = publisher(refused[0], refused[1]);
            assertNull(other.slotName);
            assertTrue(other.closed);
        }
        // deleteStream and then endPublish both end the same publish, yet the event count must
        // reach exactly one.
        first.onCommand(new CommandMessage("deleteStream", List.of(), 6), 0);
        first.endPublish();
        LanIngestTest.await(() -> events.size() == 1);
        assertEquals(LanIngestTest.gone("cam1"), events.get(0));
        // a slot freed is taken again; stop reports it gone itself, once
        RtmpSession second = publisher("key", "cam1");
        // stop reports the slot gone itself; the later endPublish must not add a second event, and
        // the 200 ms sleep gives a late duplicate time to appear.
        pool.stop();
        second.endPublish();
        LanIngestTest.await(() -> events.size() == 2);
        Thread.sleep(200);
        assertEquals(2, events.size());
    }

    @Test
    public void webSocketFramesAreUnmaskedAndBounded() throws IOException {
        byte[] text = new byte[200];
        ByteArrayOutputStream masked = new ByteArrayOutputStream();
        masked.write(hex("81fe00c80a0b0c0d"));
        for (int i = 0; i < text.length; i++) {
            text[i] = (byte) ('a' + i % 26);
            // The loop masks each byte with the four mask-key bytes at the end of the header,
            // chosen by i & 3, so readFrame must unmask cycling through the key; 200 bytes is past
            // 125, so the header uses the 16-bit extended length.
            masked.write(text[i] ^ (0x0a + (i & 3)));
        }
        // An unmasked ping with payload "hi", then a close frame with an empty payload; readFrame
        // returns control frames as they are.
        masked.write(hex("8a0268690800"));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(masked.toByteArray()));
        Frame frame = StreamCodecs.readFrame(in);
        assertEquals(1, frame.opcode);
        assertArrayEquals(text, frame.payload);
        assertEquals("hi", new String(StreamCodecs.readFrame(in).payload, StandardCharsets.UTF_8));
        assertEquals(8, StreamCodecs.readFrame(in).opcode);
        // A clean end of input between frames yields null, while the two inputs below, cut off or
        // too long inside a frame, throw instead.
        assertNull(StreamCodecs.readFrame(in));
        assertThrows(EOFException.class, () -> StreamCodecs.readFrame(new DataInputStream(new ByteArrayInputStream(hex("8105")))));
        // A frame that declares a 64-bit payload length is refused with IOException and never
        // produces a Frame.
        assertThrows(IOException.class, () -> StreamCodecs.readFrame(new DataInputStream(new ByteArrayInputStream(hex("817f0000000100000000")))));
    }

    RtmpSession publisher(String app, String slot) throws Exception {
        Socket socket = new Socket("127.0.0.1", pool.rtmpServer.serverSocket.getLocalPort());
        RtmpSession session = new RtmpSession(pool.rtmpServer, socket);
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        session.output = replies;
        // The app name in connect is what the pool checks against its stream key; the publish
        // arguments are a null command object, the slot name and the publish type.
        session.onCommand(new CommandMessage("connect", List.of(Map.of("app", app)), 1), 0);
        session.onCommand(new CommandMessage("publish", java.util.Arrays.asList(null, slot, "live"), 5), 1);
        // ISO-8859-1 maps each byte to exactly one char, so the status code strings can be found
        // in the AMF reply bytes.
        String sent = replies.toString("ISO-8859-1");
        // The expected status depends on the outcome, so callers still check slotName and closed
        // themselves.
        assertTrue(sent.contains(session.slotName != null ? "NetStream.Publish.Start" : "NetStream.Publish.BadName"));
        return session;
    }

    static byte[] length16(byte[] nal) {
        // Big-endian two-byte length; only the low 16 bits of the length are kept.
        return new byte[]{(byte) (nal.length >> 8), (byte) nal.length};
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) { out.write(part, 0, part.length); }
        return out.toByteArray();
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        // Two hex digits per byte; an odd trailing digit is ignored, and a non-hex pair makes
        // parseInt throw.
        for (int i = 0; i < out.length; i++) { out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16); }
        return out;
    }
}
