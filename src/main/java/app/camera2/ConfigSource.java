/*
 * Config provider whose getConfig always returns the shared ConfigDefaults.DEFAULT instance.
 */
package app.camera2;

public final class ConfigSource implements ConfigProvider {
    public final ConfigStore store = new ConfigStore(new Object());

    @Override
    public CameraConfig getConfig() {
        return ConfigDefaults.DEFAULT;
    }
}
