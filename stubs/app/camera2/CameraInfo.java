// Stand-in for CameraX's CameraInfoInternal: a per-camera information view.
package app.camera2;

import android.graphics.Rect;

import app.render.GlSurfaceHolder;

import java.util.List;
import java.util.Set;

public interface CameraInfo {
    int getLensFacing();

    boolean isFrontFacing();

    String getCameraId();

    androidx.lifecycle.a0_2 getState();

    Set getPhysicalCameraIds();

    Set getAvailableIds();

    boolean hasFlash();

    int getSensorRotation();

    int getSupportedResolution(int format);

    Object getCameraCharacteristics();

    boolean hasTorch();

    CameraInfo getBaseInfo();

    androidx.lifecycle.a0_2 getZoomState();

    CameraQuirks getQuirks();

    List getOutputSizes(int format);

    Rect getSensorRect();

    void attach(GlSurfaceHolder callback);

    androidx.lifecycle.a0_2 getCameraState();
}
