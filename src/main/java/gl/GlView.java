package gl;

import rtmp.ResourceHandle;

/** A rendering view: active while it renders, holding its resource until it is released. */
public class GlView {
    public volatile boolean active;
    public volatile ResourceHandle resource;

    public void stopRendering() {
        active = false;
    }
}
