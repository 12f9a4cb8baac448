// Stand-in for CameraX's LifecycleCamera: a camera bound to a lifecycle owner, active while started.
package camera.internal;

import androidx.lifecycle.LifecycleOwner;

public class LifecycleCamera {
    public final LifecycleOwner owner;
    public volatile boolean active;
    public volatile boolean released;

    public LifecycleCamera(LifecycleOwner owner) {
        this.owner = owner;
    }
}
