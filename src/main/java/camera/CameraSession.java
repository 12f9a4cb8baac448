/*
 * Opens a Camera2 device by name and streams a repeating preview request into the camera surface
 * of a PreviewView that it adds to the activity. Device and session callbacks arrive on a
 * main-looper handler, so the fields are used on the main thread. startCapture needs both an
 * opened device and initialized GL. It is called from onOpened and from the view's onGlStart, so
 * whichever of the two comes second starts the preview. Each open closes the previous capture
 * session and device first.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import camera.preview.PreviewView;

import java.util.Collections;

/**
 * The running camera: it streams the selected camera into the preview view's camera surface.
 * Everything but selectCamera runs on the main thread.
 */
public final class CameraSession extends CameraDevice.StateCallback {
    public final CameraHost host;
    public PreviewView view;
    public CameraDevice device;
    public CameraCaptureSession captureSession;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CameraSession(CameraHost host) {
        this.host = host;
    }

    public void selectCamera(String cameraName) {
        // Moves to the UI thread because open creates and adds the view and uses the camera
        // fields.
        host.activity.runOnUiThread(() -> open(cameraName));
    }

    public void open(String cameraName) {
        Activity activity = host.activity;
        // The view is created and added once per session; later opens reuse it.
        if (view == null) {
            view = new PreviewView(activity);
            // Each GL start makes a new camera surface, so the capture and the LAN source move to it.
            view.onGlStart = () -> {
                startCapture();
                host.lan.reattachSource();
            };
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Anything still open is closed before the new device is requested; if the request throws,
        // the session stays closed and only a log line records it.
        close();
        try {
            ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).openCamera(cameraName, this, handler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e("CameraSession", "cannot open camera " + cameraName, e);
        }
    }

    public void close() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        device = camera;
        // If GL is not up yet, this returns without effect and the view's onGlStart starts the
        // capture later.
        startCapture();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        camera.close();
        // Only the current device is cleared, so a late callback from a camera that has been
        // replaced leaves the new one alone.
        if (device == camera) {
            device = null;
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        Log.e("CameraSession", "camera " + camera.getId() + " error " + error);
        // After the code is logged, an error is handled the same way as a disconnect.
        onDisconnected(camera);
    }

    /**
     * Starts the repeating preview request once both the camera and the preview's GL are up.
     */
    public void startCapture() {
        // Read once, so the session callback below builds its request on this camera even if
        // device changes meanwhile.
        final CameraDevice camera = device;
        if (camera == null || view == null || !view.glInitialized.get()) {
            return;
        }
        final Surface surface = view.renderer.cameraProgram.surface;
        try {
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // Kept so that the next open or close can end it; it stays set even if the
                    // request below fails.
                    captureSession = session;
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(surface);
                        // No capture listener: frames only reach the surface, and the request's
                        // callbacks would run on the main handler.
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e("CameraSession", "preview request failed", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e("CameraSession", "capture session failed");
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraSession", "capture session failed", e);
        }
    }
}
