/*
 * Draws a texture onto the default framebuffer with a prepared shader program. draw resets the
 * framebuffer and viewport, binds the texture to unit 0, sets both matrices to identity and draws
 * one quad. release deletes the program. The program, texture and handle fields must be filled in
 * before draw runs.
 */
package l5;

import android.opengl.GLES20;

import app.protocol.ShaderUtils;

/**
 * Draws the framebuffer texture onto the current output surface.
 */
public final class ScreenProgram {
    public int width;
    public int height;
    public int textureId;
    public int program;
    public int positionHandle;
    public int textureCoordHandle;
    public int mvpMatrixHandle;
    public int stMatrixHandle;
    public int samplerHandle;

    public void draw(int viewportWidth, int viewportHeight) {
        // Framebuffer 0 is the window surface, so this undoes any offscreen framebuffer an earlier
        // pass left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerHandle, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, CameraProgram.IDENTITY, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, CameraProgram.IDENTITY, 0);
        ShaderUtils.drawQuad(positionHandle, textureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        // Zeroed so that a second release deletes program 0, which GL ignores.
        program = 0;
    }
}
