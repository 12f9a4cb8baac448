/*
 * Builds an offscreen render target for the preview: one framebuffer with an RGBA texture as its
 * color attachment and a 16-bit depth renderbuffer. The new ids are written into the caller's
 * arrays at index 0.
 */
package l5;

import android.opengl.GLES20;
import android.util.Log;

import app.protocol.ShaderUtils;

/**
 * Framebuffer helpers of the preview.
 */
public final class FramebufferUtils {

    private FramebufferUtils() {
    }

    /**
     * Makes a framebuffer with an RGBA texture and a depth renderbuffer of width by height, and
     * leaves the default framebuffer bound.
     */
    public static void createFramebuffer(int width, int height, int[] framebuffer, int[] renderbuffer, int[] texture) {
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenRenderbuffers(1, renderbuffer, 0);
        ShaderUtils.generateTextures(1, false, texture);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Passing null data allocates width by height storage with no initial contents.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffer[0]);
        // The depth buffer must match the color texture's size, or the framebuffer cannot be
        // complete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                renderbuffer[0]);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer is only logged; the ids stay in the arrays and the method
        // returns normally.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("FramebufferUtils", "framebuffer incomplete: " + status);
        }
        // Unbinding all three leaves the default framebuffer, no renderbuffer and no 2D texture
        // bound for the next caller.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
