package app.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import app.protocol.ShaderUtils;

import l5.CameraProgram;

/**
 * A video layer of the preview: a surface the sink's producer draws into, shown fitted to the
 * preview. init, draw and release run on the preview's GL thread.
 */
public final class SurfaceTextureRenderer {
    public final SurfaceSink sink;
    public int videoWidth;
    public int videoHeight;
    public final int[] textures = new int[1];
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public SurfaceTextureRenderer(SurfaceSink sink) {
        this.sink = sink;
    }

    public void init() {
        ShaderUtils.generateTextures(1, true, textures);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
        surface = new Surface(surfaceTexture);
        sink.setSurface(surface);
    }

    /**
     * Draws the newest frame with the camera program, scaled to keep the video's aspect ratio in a
     * width by height target.
     */
    public void draw(CameraProgram program, int width, int height) {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(stMatrix);
        Matrix.setIdentityM(mvpMatrix, 0);
        float target = (float) width / height;
        float video = (float) videoWidth / videoHeight;
        if (video > target) {
            Matrix.scaleM(mvpMatrix, 0, 1f, target / video, 1f);
        } else {
            Matrix.scaleM(mvpMatrix, 0, video / target, 1f, 1f);
        }
        program.draw(textures[0], stMatrix, mvpMatrix);
    }

    /**
     * Hands the surface back to the sink and frees the GL objects. A second call does nothing.
     */
    public void release() {
        if (surfaceTexture == null) {
            return;
        }
        sink.release();
        surface.release();
        surfaceTexture.release();
        surface = null;
        surfaceTexture = null;
        GLES20.glDeleteTextures(1, textures, 0);
    }
}
