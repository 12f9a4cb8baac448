// Stand-in for CameraX's LifecycleCameraRepository: bound cameras by key, switched with their owner's lifecycle.
package camera.internal;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraRegistry {
    public final Object lock = new Object();
    // A camera may be removed while the map is walked (CameraTaskRunnable case 0, unregister).
    public final Map<CameraKey, LifecycleCamera> cameras = new ConcurrentHashMap<>();

    public void removeCamera(LifecycleCamera camera) {
        synchronized (lock) {
            cameras.values().remove(camera);
            camera.active = false;
            camera.released = true;
        }
    }

    /**
     * Starting an owner here marks only that owner's cameras active and leaves other owners'
     * cameras as they are; CameraX's repository also suspends the cameras of the previously active
     * owner.
     */
    public void start(LifecycleOwner owner) {
        setActive(owner, true);
    }

    public void stop(LifecycleOwner owner) {
        setActive(owner, false);
    }

    public void unregister(LifecycleOwner owner) {
        synchronized (lock) {
            for (LifecycleCamera camera : cameras.values()) {
                if (camera.owner == owner) {
                    removeCamera(camera);
                }
            }
        }
    }

    private void setActive(LifecycleOwner owner, boolean active) {
        synchronized (lock) {
            for (LifecycleCamera camera : cameras.values()) {
                if (camera.owner == owner) {
                    camera.active = active;
                }
            }
        }
    }
}
