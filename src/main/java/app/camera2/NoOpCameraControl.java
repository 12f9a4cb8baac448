/*
 * CameraControl that does nothing: its setters ignore their input, getState returns null, and
 * zoom, exposure and torch hand back an already completed future.
 */
package app.camera2;

import app.render.FocusMeteringAction;

import errors.CameraError;

import futures.Futures;
import futures.ImmediateFutures;

import listenable.ControlFuture;

public final class NoOpCameraControl implements CameraControl {

    @Override public void setPreviewSurface(PreviewTarget s) {}
    @Override public void cancelFocus() {}
    @Override public CameraConfig getState() { return null; }
    @Override public ControlFuture setZoomRatio(float ratio) { return ImmediateFutures.COMPLETED; }
    @Override public void applyConfig(CameraConfig config) {}
    @Override public void reset() {}
    @Override public ControlFuture setExposure(float value) { return ImmediateFutures.COMPLETED; }
    @Override public void setFlashMode(int mode) {}
    @Override public ControlFuture enableTorch(boolean enabled) { return ImmediateFutures.COMPLETED; }
    /**
     * Focus and metering is the one call that fails, returning a future that has already failed
     * with CameraError(4).
     */
    @Override public ControlFuture startFocusAndMetering(FocusMeteringAction action) { return Futures.failed(new CameraError(4));
    }
}
