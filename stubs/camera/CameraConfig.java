// Stand-in for CameraX's camera configuration type.
package camera;

public interface CameraConfig {
}
