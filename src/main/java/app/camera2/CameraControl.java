/*
 * Contract for driving a camera through preview target, focus and metering, zoom, exposure, flash,
 * torch and configuration calls, with the four adjustment calls returning a ControlFuture.
 */
package app.camera2;

import app.render.FocusMeteringAction;

import listenable.ControlFuture;

import session.ConfigCallback;

public interface CameraControl {
    /**
     * The config callback is optional, and implementations that don't override it ignore it.
     */
    default void setConfigCallback(ConfigCallback callback) {}

    /**
     * EMPTY is one shared NoOpCameraControl for callers that need a non-null control.
     */
    CameraControl EMPTY = new NoOpCameraControl();
    void setPreviewSurface(PreviewTarget surface);
    void cancelFocus();
    CameraConfig getState();
    ControlFuture setZoomRatio(float ratio);
    void applyConfig(CameraConfig config);
    void reset();
    ControlFuture setExposure(float value);
    void setFlashMode(int mode);
    ControlFuture enableTorch(boolean enabled);
    ControlFuture startFocusAndMetering(FocusMeteringAction action);
}
