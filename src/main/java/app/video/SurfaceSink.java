package app.video;

import android.view.Surface;

/** Takes the surface a SurfaceTextureRenderer makes, and hears when the renderer is torn down. */
public interface SurfaceSink {
    void setSurface(Surface surface);

    void release();
}
