// Stand-in for CameraX's CameraXConfig.
package app.render;

public class CameraXConfig {
}
