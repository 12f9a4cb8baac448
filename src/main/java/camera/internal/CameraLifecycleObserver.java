/*
 * Links a lifecycle owner to a CameraRegistry. Once registered as an observer, each start, stop
 * and destroy event calls the registry's matching start, stop or unregister method. The owner
 * passed is the one that raised the event.
 */
package camera.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public final class CameraLifecycleObserver implements LifecycleObserver {
    public final LifecycleOwner lifecycleOwner;
    public final CameraRegistry cameraRegistry;

    public CameraLifecycleObserver(LifecycleOwner lifecycleOwner,
                                   CameraRegistry cameraRegistry) {
        this.lifecycleOwner = lifecycleOwner;
        this.cameraRegistry = cameraRegistry;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // On destroy the owner is removed from the registry rather than only stopped, so a later
        // start from it has no registration to act on.
        cameraRegistry.unregister(lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner lifecycleOwner) {
        cameraRegistry.start(lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner lifecycleOwner) {
        cameraRegistry.stop(lifecycleOwner);
    }
}
