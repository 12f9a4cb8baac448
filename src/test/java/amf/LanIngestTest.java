/*
 * Exercises LanIngest end to end under Robolectric with real sockets. An ffmpeg process publishes
 * test video over RTMP, a hand-built WebSocket client talks to the control port, and a UDP socket
 * probes the beacon. Each test borrows a free port and builds a pool whose event sink appends to
 * events; tearDown stops the pool. Waiting goes through await, which polls and drains the main
 * looper, so work posted there runs while the test waits. The tests need an ffmpeg binary on the
 * path.
 */
package amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import camera.preview.PreviewView;

import net.Frame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The LAN pool's jobs, against ffmpeg publishing RTMP, a raw WebSocket client and a UDP probe. */
@RunWith(RobolectricTestRunner.class)
public class LanIngestTest {

    static final String KEY = "s3cret";
    /**
     * Copy-on-write, because pool threads add events while the test thread reads them.
     */
    final List<Map<String, Object>> events = new CopyOnWriteArrayList<Map<String, Object>>();
    LanIngest pool;
    int port;

    @Before
    public void setUp() throws IOException {
        // Opening a server socket on port 0 and closing it borrows a free port number for the RTMP
        // listener.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        pool = new LanIngest(() -> null, () -> 0, events::add);
    }

    @After
    public void tearDown() {
        pool.stop();
    }

    // job 2
    @Test
    public void startOpensThePortsAndStopReportsPublishersGone() throws Exception {
        // A blank key is rejected, and a second start while already running throws.
        assertThrows(IllegalArgumentException.class, () -> pool.start("Studio", "  ", port, 2));
        pool.start("Studio", KEY, port, 2);
        assertThrows(IllegalStateException.class, () -> pool.start("Studio", KEY, port, 2));
        int control = pool.controlPort.serverSocket.getLocalPort();
        Process cam = publish(KEY, "cam1", 20);
        try {
            // stop runs while cam1 is still publishing, and must report it gone exactly once.
            await(() -> pool.pendingNames.containsKey("cam1"));
            pool.stop();
            assertEquals(List.of(gone("cam1")), events);
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port));
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", control));
        } finally {
            cam.destroyForcibly();
        }
    }

    // job 3
    @Test
    public void publishersLandInTheirSlotsAndAWrongKeyIsRefused() throws Exception {
        pool.start(null, KEY, port, 2);
        // ffmpeg exits non-zero when the server refuses the wrong key.
        assertNotEquals(0, publish("wrong", "cam1", 1).waitFor());
        Process cam1 = publish(KEY, "cam1", 2);
        Process cam2 = publish(KEY, "cam2", 2);
        await(() -> pool.slotDecoders.get("cam1").framesReceived > 0 && pool.slotDecoders.get("cam2").framesReceived > 0);
        SurfaceDecoder slot = pool.slotDecoders.get("cam2");
        assertEquals("video/avc", slot.mimeType);
        assertEquals(320, slot.width);
        assertEquals(240, slot.height);
        // A publisher that runs its full time exits 0, and each finish then yields one gone event.
        assertEquals(0, cam1.waitFor());
        assertEquals(0, cam2.waitFor());
        await(() -> events.size() == 2);
        assertTrue(events.contains(gone("cam1")) && events.contains(gone("cam2")));
    }

    // job 4
    @Test
    public void anOffPreviewSlotDecodesAKeyframeForAThumbnailAtMostEveryTwoSeconds() throws Exception {
        List<byte[]> decoded = new CopyOnWriteArrayList<byte[]>();
        // A fake AVC decoder that records every non-empty input unit, so the test can count what
        // the pool feeds it.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            if (unit.length > 0) { decoded.add(unit); }
        }));
        pool.start(null, KEY, port, 1);
        assertEquals(0, publish(KEY, "cam1", 4).waitFor());
        await(() -> events.size() == 1);
        // of the four keyframes, one a second, the first and one two seconds later are decoded
        assertEquals(2, decoded.size());
        // The first decoded input must begin with the slot's SPS, so the codec data goes in ahead
        // of the keyframe.
        byte[] sps = pool.slotDecoders.get("cam1").codecSpecificData.get(0);
        assertEquals(ByteBuffer.wrap(sps), ByteBuffer.wrap(decoded.get(0), 0, sps.length));
    }

    // job 5
    @Test
    public void selectingASlotFeedsItsDecoderToThePreviewAndBroadcastsTally() throws Exception {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        view.surfaceChanged(view.getHolder(), 0, 640, 480);
        pool = new LanIngest(() -> view, () -> 0, events::add);
        // Selecting a slot before start throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> pool.selectSlot("cam1"));
        pool.start(null, KEY, port, 2);
        try (Socket ws = openWebSocket(pool.controlPort.serverSocket.getLocalPort())) {
            DataInputStream in = new DataInputStream(ws.getInputStream());
            sendFrame(ws.getOutputStream(), 1, "{\"type\":\"hello\",\"slot\":\"cam1\"}");
            assertEquals("{\"type\":\"tally\",\"onAir\":false}", text(StreamCodecs.readFrame(in), 1));
            // A slot name beyond the two configured slots is rejected.
            assertThrows(IllegalArgumentException.class, () -> pool.selectSlot("cam7"));
            pool.selectSlot("cam1");
            assertEquals("{\"type\":\"tally\",\"onAir\":true}", text(StreamCodecs.readFrame(in), 1));
            SurfaceDecoder slot = pool.slotDecoders.get("cam1");
            // The selected slot's decoder runs with an output surface even though no publisher is
            // connected.
            await(() -> slot.running && slot.outputSurface != null);
            pool.clearSelection();
            assertEquals("{\"type\":\"tally\",\"onAir\":false}", text(StreamCodecs.readFrame(in), 1));
            assertTrue(!slot.running && pool.glSource == null);
        } finally {
            view.stop();
        }
    }

    // job 6
    @Test
    public void controlPortAnswersHelloWithTallyAndReportsAttention() throws Exception {
        pool.start(null, KEY, port, 2);
        int control = pool.controlPort.serverSocket.getLocalPort();
        try (Socket plain = new Socket("127.0.0.1", control)) {
            plain.getOutputStream().write("GET / HTTP/1.1\r\nHost: pool\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // A plain request without an Upgrade header gets 400.
            assertTrue(readHead(plain.getInputStream()).startsWith("HTTP/1.1 400"));
        }
        try (Socket ws = openWebSocket(control)) {
            DataInputStream in = new DataInputStream(ws.getInputStream());
            sendFrame(ws.getOutputStream(), 1, "{\"type\":\"hello\",\"slot\":\"cam1\"}");
            assertEquals("{\"type\":\"tally\",\"onAir\":false}", text(StreamCodecs.readFrame(in), 1));
            sendFrame(ws.getOutputStream(), 1, "{\"type\":\"attention\"}");
            // An attention message becomes a lan_attention event for the slot named in hello.
            await(() -> events.contains(Map.of("eventType", "lan_attention", "slot", "cam1")));
            sendFrame(ws.getOutputStream(), 9, "ping");
            // A ping (9) must come back as a pong (10) with the same payload, and an empty close
            // (8) is echoed.
            assertEquals("ping", text(StreamCodecs.readFrame(in), 10));
            sendFrame(ws.getOutputStream(), 8, "");
            assertEquals("", text(StreamCodecs.readFrame(in), 8));
        }
    }

    // job 7
    @Test
    public void beaconAnswersAProbeWithThePool() throws Exception {
        pool.start("Studio", KEY, port, 3);
        try (DatagramSocket udp = new DatagramSocket()) {
            // The timeout makes a missing reply fail the test instead of hanging it.
            udp.setSoTimeout(5000);
            byte[] probe = LanBeacon.PROBE.getBytes(StandardCharsets.UTF_8);
            udp.send(new DatagramPacket(probe, probe.length, InetAddress.getLoopbackAddress(), LanBeacon.PORT));
            DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
            udp.receive(reply);
            JSONObject json = new JSONObject(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));
            assertEquals("Studio", json.getString("name"));
            assertEquals(port, json.getInt("rtmpPort"));
            assertEquals(KEY, json.getString("key"));
            assertEquals(pool.controlPort.serverSocket.getLocalPort(), json.getInt("controlPort"));
            // Three slots were requested, so the reply lists cam1 to cam3.
            assertEquals("[\"cam1\",\"cam2\",\"cam3\"]", json.getJSONArray("slots").toString());
        }
    }

    static Map<String, Object> gone(String slot) {
        return Map.of("eventType", "lan_camera", "slot", slot, "state", "gone", "name", "127.0.0.1");
    }

    Process publish(String key, String slot, int seconds) throws IOException {
        // -re paces the input at real time, so the run lasts about the given number of seconds. -g
        // 15 at 15 fps puts a keyframe every second. Discarded output keeps ffmpeg from blocking
        // on a full pipe.
        return new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-re", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-g", "15", "-f", "flv", "rtmp://127.0.0.1:" + port + "/" + key + "/" + slot)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    /** runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls of 50 ms; the final assertTrue fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static Socket openWebSocket(int port) throws IOException {
        Socket ws = new Socket("127.0.0.1", port);
        ws.getOutputStream().write(("GET / HTTP/1.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        String head = readHead(ws.getInputStream());
        // The server must answer 101 with the Sec-WebSocket-Accept derived from the fixed key sent
        // above.
        assertTrue(head, head.startsWith("HTTP/1.1 101") && head.contains("Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo="));
        return ws;
    }

    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time so that no frame bytes after the blank line are consumed, and
        // stops early at end of stream.
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) { break; }
            head.write(b);
        }
        return head.toString("US-ASCII");
    }

    /** a masked client frame. */
    static void sendFrame(OutputStream out, int opcode, String text) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] mask = {1, 2, 3, 4};
        out.write(0x80 | opcode);
        // The mask bit plus a 7-bit length, so payloads here must stay under 126 bytes.
        out.write(0x80 | payload.length);
        out.write(mask);
        // Client frames must be masked: payload byte i is XORed with mask byte i mod 4.
        for (int i = 0; i < payload.length; i++) { out.write(payload[i] ^ mask[i & 3]); }
        out.flush();
    }

    static String text(Frame frame, int opcode) {
        assertEquals(opcode, frame.opcode);
        return new String(frame.payload, StandardCharsets.UTF_8);
    }
}
