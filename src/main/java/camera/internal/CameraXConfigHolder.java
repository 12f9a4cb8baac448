package camera.internal;

import app.render.CameraXConfig;
import app.render.CameraXConfigProvider;

/**
 * Supplies a fixed camera configuration.
 */
public final class CameraXConfigHolder implements CameraXConfigProvider {
    /**
     * It is returned unchanged by every call, and no null check is made.
     */
    public final CameraXConfig cameraXConfig;

    /**
     * Creates a holder that always returns the given configuration.
     *
     * @param cameraXConfig The configuration of a camera.
     */
    public CameraXConfigHolder(CameraXConfig cameraXConfig) {
        this.cameraXConfig = cameraXConfig;
    }

    /**
     * This method retrieves the configuration of a camera.
     *
     * @return The configuration of a camera.
     */
    @Override
    public final CameraXConfig getCameraXConfig() {
        return cameraXConfig;
    }
}
