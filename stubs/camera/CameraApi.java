// Stand-in for CameraX's camera-config provider interface.
package camera;

public interface CameraApi {
    CameraConfig getConfig();
}
