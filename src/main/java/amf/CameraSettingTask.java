package amf;

import app.render.GlSurfaceHolder;
import app.video.SurfaceTextureRenderer;

import java.util.Objects;

public final class CameraSettingTask implements Runnable {

    public final LanIngest owner;
    public final String slot;
    public final int width;
    public final int height;

    public CameraSettingTask(LanIngest owner, String slot, int width, int height) {
        this.owner = owner;
        this.slot = slot;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        if (Objects.equals(owner.activeSlot, slot)) {
            GlSurfaceHolder gl = owner.glSource;
            if (gl != null) {
                SurfaceTextureRenderer renderer = (SurfaceTextureRenderer) gl.display;
                if (renderer != null) {
                    renderer.videoWidth = width;
                    renderer.videoHeight = height;
                }
            }
        }
    }
}
