package app.video;

import android.view.Surface;

/** Takes the surface a renderer hands out (null when it goes away). */
public interface SurfaceTarget {
    void setSurface(Surface surface);

    void release();
}
