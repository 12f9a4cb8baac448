/*
 * Base decorator for CameraControl that forwards each call, including setConfigCallback, to the
 * wrapped control. Only the four calls that return ControlFuture (zoom, exposure, torch, and focus
 * and metering) can be overridden. Every other call is final, so subclasses can change how
 * adjustments behave but not preview, config, flash or reset handling.
 */
package app.camera2;

import app.render.FocusMeteringAction;

import listenable.ControlFuture;

import session.ConfigCallback;

public abstract class DelegatingCameraControl implements CameraControl {
    /**
     * Wrapped control that receives every forwarded call, including those a subclass does not
     * override.
     */
    public final CameraControl delegate;

    public DelegatingCameraControl(CameraControl delegate) {
        this.delegate = delegate;
    }

    @Override public final void setPreviewSurface(PreviewTarget preview) { delegate.setPreviewSurface(preview); }
    @Override public final void cancelFocus() { delegate.cancelFocus(); }
    @Override public final CameraConfig getState() { return delegate.getState(); }
    @Override public ControlFuture setZoomRatio(float z) { return delegate.setZoomRatio(z); }
    @Override public final void applyConfig(CameraConfig c) { delegate.applyConfig(c); }
    @Override public final void reset() { delegate.reset(); }
    @Override public ControlFuture setExposure(float v) { return delegate.setExposure(v); }
    @Override public final void setFlashMode(int m) { delegate.setFlashMode(m); }
    @Override public final void setConfigCallback(ConfigCallback cb) { delegate.setConfigCallback(cb); }
    @Override public ControlFuture enableTorch(boolean e) { return delegate.enableTorch(e); }
    @Override public ControlFuture startFocusAndMetering(FocusMeteringAction a) { return delegate.startFocusAndMetering(a); }
}
