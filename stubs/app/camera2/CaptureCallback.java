// Stand-in for the CameraX capture callback passed through ResultListener.
package app.camera2;

public interface CaptureCallback {
}
