// Stand-in for the CameraX capture-result event passed through ResultListener.
package app.camera2;

public interface CaptureEvent {
}
