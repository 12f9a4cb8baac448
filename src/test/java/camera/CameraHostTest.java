/*
 * Sends method calls to CameraHost the way the messaging layer would, against a Robolectric
 * CameraManager that holds one camera "0" with chosen output sizes. call collects the answer
 * through a ResultReceiver and idles the main looper until an answer appears, so replies posted to
 * the main thread or sent from other threads are both caught. The tests check which preview size
 * each preset picks, the reply fields, and the error codes for a bad preset, an unknown camera, a
 * port already in use and a finishing activity.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import messaging.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraHostTest {

    @Test
    public void instantiateCameraAnswersThePreviewSizeOrAnError() throws Exception {
        // With 320x240, 1280x720 and 1920x1080 available, "high" answers 1280x720.
        CameraHost host = host(new Size(320, 240), new Size(1280, 720), new Size(1920, 1080));
        Map<?, ?> reply = (Map<?, ?>) call(host, "instantiateCamera", "0", "high");
        assertEquals(1280, reply.get("previewWidth"));
        assertEquals(720, reply.get("previewHeight"));
        assertEquals(0L, reply.get("textureId"));
        assertEquals(host.eventId, reply.get("eventId"));
        assertEquals(0, reply.get("previewQuarterTurns"));
        assertEquals(ResolutionPreset.high, host.settings.resolutionPreset);
        // The session opens the camera on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.session.device);
        assertNotNull(host.session.view);

        // A preset name that does not exist answers the cameraError code.
        assertEquals("cameraError", call(host, "instantiateCamera", "0", "huge"));
    }

    @Test
    public void presetsFallBackToTheSmallestSizeAndRefusalsAnswerErrors() throws Exception {
        CameraHost host = host(new Size(1280, 720), new Size(1920, 1080));
        // With only 1280x720 and 1920x1080 available, "low" falls back to the smallest size, 1280,
        // and "max" picks 1920.
        assertEquals(1280, ((Map<?, ?>) call(host, "instantiateCamera", "0", "low")).get("previewWidth"));
        assertEquals(1920, ((Map<?, ?>) call(host, "instantiateCamera", "0", "max")).get("previewWidth"));
        // Camera "7" is not registered.
        assertEquals("cameraError", call(host, "instantiateCamera", "7", "low"));
        assertEquals("lanSelectSlot", call(host, "lanSelectSlot", null, null));
        assertEquals("notImplemented", call(host, "dispose", null, null));
        // a pool on a port in use answers an error
        try (ServerSocket taken = new ServerSocket(0)) {
            // The ServerSocket keeps the port bound for the whole call, so the pool cannot bind it
            // and answers with the lanStart error code.
            assertEquals("lanStart", call(host, "lanStart", Map.of("key", "k1", "port", taken.getLocalPort())));
        }
        host.activity.finish();
        assertEquals("activityFinishing", call(host, "instantiateCamera", "0", "low"));
    }

    // A host whose activity has camera "0" with these preview sizes.
    private static CameraHost host(Size... sizes) {
        StreamConfigurationMapBuilder configs = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            configs.addOutputSize(size);
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, configs.build());
        // setup() drives the activity through its lifecycle, so the host starts with a live
        // activity; the event sink drops every event.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        return new CameraHost(activity, event -> { });
    }

    // Answers the reply value, or the error code.
    private static Object call(CameraHost host, String method, String cameraName, String preset)
            throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("cameraName", cameraName);
        arguments.put("resolutionPreset", preset);
        return call(host, method, arguments);
    }

    private static Object call(CameraHost host, String method, Map<String, Object> arguments) throws InterruptedException {
        // A one-element array gives the anonymous receiver a slot it can write into. Errors are
        // reduced to their code.
        final Object[] answer = new Object[1];
        host.onMethodCall(new MethodCall(method, arguments), new ResultReceiver() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Waits up to 500 × 10 ms = 5 s. A success that carries null looks the same as no answer,
        // so it runs the whole loop and returns null.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
