// Stand-in for CameraX's ProcessCameraProvider: the CameraX instance, its registry and the keys it bound.
package camera.internal;

import java.util.Set;

public class CameraProvider {
    public volatile Object cameraX;
    public final CameraRegistry registry;
    public Set<CameraKey> boundKeys;

    public CameraProvider(Object cameraX, CameraRegistry registry) {
        this.cameraX = cameraX;
        this.registry = registry;
    }

    public void shutdown() {
        cameraX = null;
    }
}
