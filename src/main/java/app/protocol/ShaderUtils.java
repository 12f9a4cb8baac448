/*
 * Holds static GL helpers for the preview. Raw shader text is read as UTF-8, then compiled and
 * linked by createProgram. Textures are generated with linear filtering and edge clamping.
 * drawQuad draws one full-screen quad from two static vertex buffers. Every GL call here needs a
 * current GL context on the calling thread.
 */
package app.protocol;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the preview: shader sources from raw resources, programs, textures and the
 * full-screen quad every program draws.
 */
public final class ShaderUtils {
    private static final String TAG = "ShaderUtils";
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, so a four-vertex triangle
     * strip covers the viewport.
     */
    private static final FloatBuffer QUAD = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    /**
     * Texture coordinates follow the same corner order, so clip corner (-1,-1) samples (0,0) and
     * (1,1) samples (1,1).
     */
    private static final FloatBuffer QUAD_TEXTURE = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private ShaderUtils() {
    }

    public static String readRawText(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until the stream reports its end; an IOException, including one from close,
            // becomes an IllegalStateException.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read raw resource " + resId, e);
        }
    }

    /**
     * Returns the linked program, or 0 when a shader does not compile or the program does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either shader fails, this returns 0 before any program object is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link writes its log and deletes the program, so no half-built program is
        // returned.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile status of 0 means failure; the shader is deleted after its log is written.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Generates count textures into out, bound as external OES textures when external, else as 2D
     * textures, with linear filtering and edge clamping.
     */
    public static void generateTextures(int count, boolean external, int[] out) {
        GLES20.glGenTextures(count, out, 0);
        // The same parameters apply to either target; only the bind target changes.
        int target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(target, out[i]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Unbinds so that the last generated texture is not left bound for later calls.
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Draws the full-screen quad with the current program.
     */
    public static void drawQuad(int positionHandle, int textureCoordHandle) {
        GLES20.glEnableVertexAttribArray(positionHandle);
        // A stride of 8 bytes is two floats per vertex, matching the size 2 given for each
        // attribute.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, QUAD);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, QUAD_TEXTURE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        // The attributes are disabled after the draw, so later draws with other programs don't
        // read these arrays.
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
    }

    private static FloatBuffer floats(float... values) {
        // GL reads vertex pointers from native memory, so this is a direct buffer in native byte
        // order; position(0) rewinds it so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
