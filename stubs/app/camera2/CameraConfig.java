// Stand-in for CameraX's camera option bag (interop Config).
package app.camera2;

public interface CameraConfig {
}
