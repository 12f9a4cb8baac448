/*
 * Drives CameraHost from standard input under Robolectric. A reader thread queues each trimmed,
 * non-blank line, and the test thread splits it into a method name and JSON arguments, then passes
 * it to onMethodCall with a Reply that prints the outcome. The main looper advances in 20 ms steps
 * throughout. The counter pending tracks calls still without a reply, and no new line is taken
 * until it is zero. Once input ends, the loop keeps going until pending reaches zero or 10 s pass.
 * Each time host.session.view changes, the new view gets a fake surface-changed event.
 */
package live.skynat.camera.beta.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import camera.CameraHost;
import camera.ResultReceiver;
import camera.preview.PreviewView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import messaging.MethodCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Plays the Flutter engine for CameraHost: one method call a line on standard input ("name {json
 * arguments}"), each reply and each event on standard output. Robolectric plays the device: a
 * camera "0" and the surface of the preview view once it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // The fake camera offers three output sizes: 320x240, 1280x720 and 1920x1080.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(320, 240))
                        .addOutputSize(new Size(1280, 720)).addOutputSize(new Size(1920, 1080)).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera is registered as id "0" on the activity's CameraManager shadow.
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera("0", characteristics);

        CameraHost host = new CameraHost(activity, event -> System.out.println("event " + event));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Blank lines are dropped here, so the only empty string in the queue is the one added
        // after end of input or a read failure.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
            } catch (Exception ignored) {
            }
            // An empty line marks the end of the input.
            lines.add("");
        });
        // Daemon, so a readLine still blocked on standard input does not keep the JVM alive once
        // the test returns.
        reader.setDaemon(true);
        reader.start();

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        AtomicInteger pending = new AtomicInteger();
        PreviewView shown = null;
        boolean ended = false;
        // After the input ends, waits up to 10 s for the last replies.
        for (long deadline = 0; !ended || pending.get() > 0 && System.currentTimeMillis() < deadline; ) {
            // One call at a time: the next line is read once the last call has its reply.
            boolean waiting = ended || pending.get() > 0;
            // The 20 ms poll timeout keeps the looper idling even when no input arrives.
            String line = waiting ? null : lines.poll(20, TimeUnit.MILLISECONDS);
            if (line != null && line.isEmpty()) {
                ended = true;
                deadline = System.currentTimeMillis() + 10000;
            } else if (line != null) {
                // For "open {\"id\":1}", method is "open" and the arguments come from
                // "{\"id\":1}". A line with no space gets null arguments.
                int space = line.indexOf(' ');
                String method = space < 0 ? line : line.substring(0, space);
                // Counted before the call, so a reply given synchronously inside onMethodCall
                // brings the count back to zero rather than below it.
                pending.incrementAndGet();
                host.onMethodCall(new MethodCall(method, space < 0 ? null : arguments(line.substring(space + 1))),
                        new Reply(method, pending));
            } else if (waiting) {
                // While waiting there is no poll to pace the loop, so it sleeps instead.
                Thread.sleep(20);
            }
            // Runs main-thread tasks due within 20 ms of virtual time, so callbacks the host posts
            // to the main looper fire.
            main.idleFor(Duration.ofMillis(20));
            // The window system's part: a preview view that is shown gets its surface.
            PreviewView view = host.session == null ? null : host.session.view;
            // Comparing with shown gives each view one surface-changed event. Math.max keeps the
            // size at least 1x1 for a view not yet laid out.
            if (view != null && view != shown) {
                shown = view;
                shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888,
                        Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
            }
        }
    }

    /**
     * Copies only top-level keys. JSON null becomes Java null, and nested objects or arrays stay
     * as JSONObject or JSONArray.
     */
    private static Map<String, Object> arguments(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.get(key));
        }
        return map;
    }

    /**
     * Prints one line per outcome (reply, error or notImplemented), and each callback lowers the
     * shared pending count by one.
     */
    private static final class Reply implements ResultReceiver {
        private final String method;
        private final AtomicInteger pending;

        Reply(String method, AtomicInteger pending) {
            this.method = method;
            this.pending = pending;
        }

        @Override
        public void success(Object result) {
            System.out.println("reply " + method + " " + result);
            pending.decrementAndGet();
        }

        @Override
        public void error(String code, String message, Object details) {
            System.out.println("error " + method + " " + code + ": " + message);
            pending.decrementAndGet();
        }

        @Override
        public void notImplemented() {
            System.out.println("notImplemented " + method);
            pending.decrementAndGet();
        }
    }
}
