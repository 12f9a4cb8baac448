// Stand-in for the CameraX surface target handed to CameraControl.setPreviewSurface.
package app.camera2;

public interface PreviewTarget {
}
