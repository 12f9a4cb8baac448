package l5;

import android.content.Context;
import android.opengl.GLES20;

import app.video.SurfaceTextureRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the preview's two programs and its attached layers. All calls run on the GL thread.
 */
public final class PreviewRenderer {
    public Context context;
    public int width;
    public int height;
    public final CameraProgram cameraProgram = new CameraProgram();
    public final ScreenProgram screenProgram = new ScreenProgram();
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final List<SurfaceTextureRenderer> layers = new CopyOnWriteArrayList<>();

    /**
     * Draws one frame into the framebuffer: the attached layers in place of the camera when there
     * are any, else the camera texture, after taking its newest frame when newFrame is set.
     */
    public void drawFrame(boolean newFrame) {
        CameraProgram camera = cameraProgram;
        if (newFrame) {
            camera.surfaceTexture.updateTexImage();
            camera.surfaceTexture.getTransformMatrix(camera.stMatrix);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, camera.framebuffer.framebufferIds[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (layers.isEmpty()) {
            camera.draw(camera.textures[0], camera.stMatrix, CameraProgram.IDENTITY);
        } else {
            for (SurfaceTextureRenderer layer : layers) {
                layer.draw(camera, width, height);
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Frees every GL object while the context is still current; the layers hand back their
     * surfaces.
     */
    public void release() {
        initialized.set(false);
        for (SurfaceTextureRenderer layer : layers) {
            layer.release();
        }
        layers.clear();
        cameraProgram.release();
        screenProgram.release();
    }
}
