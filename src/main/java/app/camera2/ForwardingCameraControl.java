/*
 * Concrete CameraControl wrapper that forwards the four future-returning calls again, through its
 * own delegate field.
 */
package app.camera2;

import app.render.FocusMeteringAction;

import listenable.ControlFuture;

public final class ForwardingCameraControl extends DelegatingCameraControl {
    /**
     * Holds the same object passed to the superclass, so these overrides reach the same control as
     * the inherited final methods.
     */
    public final CameraControl delegate;

    public ForwardingCameraControl(CameraControl delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override public ControlFuture setZoomRatio(float v)     { return delegate.setZoomRatio(v); }
    @Override public ControlFuture setExposure(float v)      { return delegate.setExposure(v); }
    @Override public ControlFuture enableTorch(boolean e)    { return delegate.enableTorch(e); }
    @Override public ControlFuture startFocusAndMetering(FocusMeteringAction a) {
        return delegate.startFocusAndMetering(a);
    }
}
