// Stand-in for CameraX's ReadableConfig.
package app.camera2;

public interface ConfigProvider {
    CameraConfig getConfig();
}
