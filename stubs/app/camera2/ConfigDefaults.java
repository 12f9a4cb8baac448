// Stand-in for CameraX's OptionsBundle.emptyBundle(): the empty config.
package app.camera2;

public final class ConfigDefaults {
    public static final CameraConfig DEFAULT = new CameraConfig() {
    };

    private ConfigDefaults() {
    }
}
