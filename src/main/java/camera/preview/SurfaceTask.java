package camera.preview;

import android.opengl.EGLContext;
import android.view.Surface;

import app.render.GlSurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recreates an EGL window surface for the given output surface, sharing the
 * main EGL context, once that context is set up.
 *
 * kind 0 targets the preview holder; any other value targets the encoder holder.
 */
public final class SurfaceTask implements Runnable {

    public final int kind;
    public final PreviewView view;
    public final Surface surface;

    public SurfaceTask(PreviewView view, Surface surface, int kind) {
        this.kind = kind;
        this.view = view;
        this.surface = surface;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GlSurfaceHolder eglHolder = view.eglHolder;
                GlSurfaceHolder previewHolder = view.previewHolder;
                // Until the main EGL context is flagged ready there is no context to share, so the
                // task does nothing.
                if (((AtomicBoolean) eglHolder.listener).get()) {
                    // The holder's previous EGL surface is released before one is made for the new
                    // output surface.
                    previewHolder.releaseEgl();
                    // The context is read after the ready check, so it is the one the main setup
                    // created.
                    EGLContext eglContext = (EGLContext) view.eglHolder.handle;
                    previewHolder.initEgl(2, 2, surface, eglContext);
                }
                return;
            }
            // Any kind other than 0 targets the encoder holder, with the same steps as the preview
            // case.
            default: {
                GlSurfaceHolder eglHolder = view.eglHolder;
                GlSurfaceHolder encoderHolder = view.encoderHolder;
                if (((AtomicBoolean) eglHolder.listener).get()) {
                    encoderHolder.releaseEgl();
                    EGLContext eglContext = (EGLContext) view.eglHolder.handle;
                    encoderHolder.initEgl(2, 2, surface, eglContext);
                }
                return;
            }
        }
    }
}
