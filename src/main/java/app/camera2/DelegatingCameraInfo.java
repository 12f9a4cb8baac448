/*
 * Base decorator for CameraInfo that forwards each query shown here to a wrapped camera info. Lens
 * facing, physical and available ids, characteristics, quirks, output sizes, sensor rect, attach
 * and camera state are final, so every subclass reports the wrapped camera's values for them. The
 * remaining queries can be overridden, for example to change the camera id or zoom state.
 */
package app.camera2;

import android.graphics.Rect;

import app.render.GlSurfaceHolder;

import java.util.List;
import java.util.Set;

public abstract class DelegatingCameraInfo implements CameraInfo {
    /**
     * Wrapped info that answers every call a subclass doesn't override.
     */
    public final CameraInfo delegate;

    public DelegatingCameraInfo(CameraInfo delegate) { this.delegate = delegate; }

    @Override public final int getLensFacing() { return delegate.getLensFacing(); }
    @Override public boolean isFrontFacing() { return delegate.isFrontFacing(); }
    /**
     * Overridable, so a subclass can change the id that lookups such as CameraTask kind 1 compare
     * against.
     */
    @Override public String getCameraId() { return delegate.getCameraId(); }
    @Override public androidx.lifecycle.a0_2 getState() { return delegate.getState(); }
    @Override public final Set getPhysicalCameraIds() { return delegate.getPhysicalCameraIds(); }
    @Override public final Set getAvailableIds() { return delegate.getAvailableIds(); }
    @Override public boolean hasFlash() { return delegate.hasFlash(); }
    @Override public int getSensorRotation() { return delegate.getSensorRotation(); }
    @Override public int getSupportedResolution(int format) { return delegate.getSupportedResolution(format); }
    @Override public final Object getCameraCharacteristics() { return delegate.getCameraCharacteristics(); }
    @Override public      boolean hasTorch() { return delegate.hasTorch(); }
    @Override public      CameraInfo getBaseInfo() { return delegate.getBaseInfo(); }
    @Override public      androidx.lifecycle.a0_2 getZoomState() { return delegate.getZoomState(); }
    @Override public final CameraQuirks getQuirks() { return delegate.getQuirks(); }
    @Override public final List getOutputSizes(int format) { return delegate.getOutputSizes(format); }
    @Override public final Rect getSensorRect() { return delegate.getSensorRect(); }
    @Override public final void attach(GlSurfaceHolder f) { delegate.attach(f); }
    /**
     * Final, so a lookup that matches by getCameraId and then attaches to getCameraState always
     * reaches the wrapped camera's state.
     */
    @Override public final androidx.lifecycle.a0_2 getCameraState() { return delegate.getCameraState(); }
}
