/*
 * Runs CameraTask kinds that turn platform callbacks into effects: WebView client callbacks sent
 * as channel messages, WebRTC listener removal and frame writing, and emoji font loading on an
 * executor. The WebView part uses the codec and engine from GlSurfaceHolderTest, so each message
 * sent can be decoded and matched with its channel name. Font loading is run twice, once with no
 * provider resolvable and once with FontFile registered as the provider for the emoji font intent.
 * The executor is created again for the second run because kind 14 shuts it down.
 */
package app.camera2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.protocol.LoadCallback;
import app.render.GlSurfaceHolderTest;
import emoji.FontConfigHolder;
import encoding.HostBridge;
import encoding.HostObject;
import encoding.InstanceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class CameraTaskCallbacksTest {
    @Test
    public void webViewCallbacksGoToDartOverTheChannel() {
        GlSurfaceHolderTest.TableCodec codec = new GlSurfaceHolderTest.TableCodec();
        GlSurfaceHolderTest.Engine engine = new GlSurfaceHolderTest.Engine();
        InstanceRegistry registry = new InstanceRegistry();
        // The host reaches the engine only through the bridge and registrar, which share this
        // registry and codec.
        HostObject host = new HostObject(new HostBridge(new ApiRegistrar(registry, engine, codec)));
        // Not registered: nothing is sent.
        new CameraTask(host, null, null, 2).run();
        assertTrue(engine.sent.isEmpty());

        registry.instances.add(host);
        // engine.answer is the reply the engine returns to the send; it is set before each run so
        // that the callback receives a decodable answer.
        engine.answer = codec.encode(Arrays.asList("bad-cert", "refused", "x"));
        new CameraTask(host, null, null, 2).run();
        assertEquals("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", engine.sentOn.get(0));
        // Kind 2 sends the host instance followed by the task's two null arguments, in that order.
        assertEquals(Arrays.asList(host, null, null), codec.decode(engine.sent.get(0)));

        // An empty reply list is enough for kind 3, which only needs its send to appear, on the
        // second channel recorded.
        engine.answer = codec.encode(Arrays.asList());
        new CameraTask(host, null, null, 3).run();
        assertEquals("dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", engine.sentOn.get(1));
    }

    @Test
    public void webRtcStepsAndEmojiFontLoader() throws Exception {
        EglRenderer renderer = new EglRenderer();
        EglRenderer.FrameListener frames = new EglRenderer.FrameListener() { };
        EglRenderer.RenderListener renders = new EglRenderer.RenderListener() { };
        renderer.frameListeners.add(frames);
        renderer.renderListeners.add(renders);
        CountDownLatch latch = new CountDownLatch(2);
        // Kinds 4 and 5 each remove their listener and count the latch down once, so two runs
        // bring it to zero and empty both lists.
        new CameraTask(renderer, latch, frames, 4).run();
        new CameraTask(renderer, latch, renders, 5).run();
        assertEquals(0, latch.getCount());
        assertTrue(renderer.frameListeners.isEmpty() && renderer.renderListeners.isEmpty());

        // A 2x2 I420 frame: 4 luma bytes and one byte of each chroma plane.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        List<String> released = new ArrayList<>();
        // Strides equal the row widths, so no row padding is written; one chroma byte each covers
        // the 2x2 frame.
        VideoFrame.I420Buffer buffer = new VideoFrame.I420Buffer() {
            public int getWidth() { return 2; }
            public int getHeight() { return 2; }
            public ByteBuffer getDataY() { return ByteBuffer.wrap(new byte[] {1, 2, 3, 4}); }
            public ByteBuffer getDataU() { return ByteBuffer.wrap(new byte[] {5}); }
            public ByteBuffer getDataV() { return ByteBuffer.wrap(new byte[] {6}); }
            public int getStrideY() { return 2; }
            public int getStrideU() { return 1; }
            public int getStrideV() { return 1; }
            public void release() { released.add("buffer"); }
        };
        // Kind 6 writes a FRAME header line and then the Y, U and V planes in that order, and
        // releases the buffer before the frame, as the released list shows.
        new CameraTask(new VideoFileRenderer(file), buffer, (VideoFrame) () -> released.add("frame"), 6).run();
        assertArrayEquals(new byte[] {'F', 'R', 'A', 'M', 'E', '\n', 1, 2, 3, 4, 5, 6}, file.toByteArray());
        assertEquals(Arrays.asList("buffer", "frame"), released);

        // No emoji font provider on this device: the failure is reported and the executor shut down.
        List<Object> reports = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            public void onLoaded(Typeface typeface) { reports.add(typeface); }
            public void onFailure(Throwable error) { reports.add(error); }
        };
        // With zero core threads and a one-second keep-alive, the executor's worker can end on its
        // own after the load task has run.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        FontConfigHolder holder = new FontConfigHolder(RuntimeEnvironment.getApplication());
        // With no provider resolvable for the emoji font intent, the failure goes to onFailure and
        // the executor is shut down.
        new CameraTask(holder, callback, executor, 14).run();
        assertEquals("EmojiCompat font provider not available on this device.", ((Throwable) reports.get(0)).getMessage());
        assertTrue(executor.isShutdown());

        // A provider serving a font: only the loaded typeface is reported.
        FontFile.font = File.createTempFile("emoji", ".ttf");
        // The font is copied from a test resource into a temp file, which FontFile serves
        // read-only from openFile.
        Files.copy(getClass().getResourceAsStream("/fonts/AndroidClock.ttf"), FontFile.font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(FontFile.class, "emoji.fonts");
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = "emoji.fonts";
        // The resolve info points the emoji font intent at the authority registered above, so the
        // holder's lookup now finds FontFile.
        shadowOf(holder.context.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        reports.clear();
        executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new CameraTask(holder, callback, executor, 14).run();
        // Waiting for termination lets the load task finish on the executor before reports are
        // read; shutdown after the load is what lets termination complete.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0) instanceof Typeface);
    }

    /**
     * Only openFile does real work, returning the static font file read-only; the other provider
     * methods are stubs that return null or 0.
     */
    public static class FontFile extends ContentProvider {
        static File font;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
