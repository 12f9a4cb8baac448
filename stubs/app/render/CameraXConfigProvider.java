// Stand-in for CameraX's CameraXConfig.Provider.
package app.render;

public interface CameraXConfigProvider {
    CameraXConfig getCameraXConfig();
}
