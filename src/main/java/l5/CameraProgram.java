/*
 * Holds one GL program for external OES textures, with its attribute and uniform handles, one
 * texture, the SurfaceTexture and Surface over it, and a framebuffer. draw binds a texture on unit
 * 0, sets the mvp and st matrices, and draws a quad. release frees the surface pair and every GL
 * object, so it must run on the thread whose GL context owns them.
 */
package l5;

import a0.FramebufferHolder;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import app.protocol.ShaderUtils;

/**
 * Draws external OES textures (the camera's, and the LAN layers') into the framebuffer.
 */
public final class CameraProgram {
    public static final float[] IDENTITY = new float[16];

    static {
        // IDENTITY is filled once, for draws that need no placement transform, such as
        // PreviewRenderer's camera draw.
        Matrix.setIdentityM(IDENTITY, 0);
    }

    public int width;
    public int height;
    public int program;
    public int positionHandle;
    public int textureCoordHandle;
    public int mvpMatrixHandle;
    public int stMatrixHandle;
    public final int[] textures = new int[1];
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final FramebufferHolder framebuffer = new FramebufferHolder();
    public final float[] stMatrix = new float[16];

    /**
     * Draws texture with its SurfaceTexture transform st, placed by mvp, on texture unit 0.
     */
    public void draw(int texture, float[] st, float[] mvp) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, st, 0);
        ShaderUtils.drawQuad(positionHandle, textureCoordHandle);
        // Unbinding leaves no external texture bound on unit 0 after the draw.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
            // surface and surfaceTexture are cleared together, so a second release skips this
            // block.
            surface = null;
            surfaceTexture = null;
        }
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glDeleteFramebuffers(1, framebuffer.framebufferIds, 0);
        GLES20.glDeleteRenderbuffers(1, framebuffer.renderbufferIds, 0);
        GLES20.glDeleteTextures(1, framebuffer.textureIds, 0);
        // Zeroing program makes a repeated glDeleteProgram call receive 0, which GL ignores.
        program = 0;
    }
}
