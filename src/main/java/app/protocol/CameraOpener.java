package app.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import camera.ResolutionPreset;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks the named camera up in the camera service and picks its preview size for a preset.
 */
public final class CameraOpener {

    private CameraOpener() {
    }

    /**
     * The map's "size" is the largest preview size within the preset's height, or the smallest
     * size when none fits. It is absent when the camera lists no preview sizes.
     */
    public static Map<String, Object> open(Activity activity, String cameraName, ResolutionPreset preset)
            throws CameraAccessException {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraName);
        StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = configs == null ? null : configs.getOutputSizes(SurfaceTexture.class);
        HashMap<String, Object> result = new HashMap<>();
        if (sizes == null) {
            return result;
        }
        Size fit = null;
        Size smallest = null;
        for (Size size : sizes) {
            if (smallest == null || area(size) < area(smallest)) {
                smallest = size;
            }
            if (size.getHeight() <= preset.maxHeight && (fit == null || area(size) > area(fit))) {
                fit = size;
            }
        }
        result.put("size", fit != null ? fit : smallest);
        return result;
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }
}
