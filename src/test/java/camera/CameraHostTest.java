package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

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
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(320, 240))
                        .addOutputSize(new Size(1280, 720)).addOutputSize(new Size(1920, 1080)).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        CameraHost host = new CameraHost(activity, event -> { });

        Map<?, ?> reply = (Map<?, ?>) call(host, "high");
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

        assertEquals("cameraError", call(host, "huge"));
    }

    // Answers the reply value, or the error code.
    private static Object call(CameraHost host, String preset) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("cameraName", "0");
        arguments.put("resolutionPreset", preset);
        final Object[] answer = new Object[1];
        host.onMethodCall(new MethodCall("instantiateCamera", arguments), new ResultReceiver() {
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
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
