package camera.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.render.GlSurfaceHolder;
import app.video.SurfaceTextureRenderer;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import l5.PreviewRenderer;

/**
 * The GL camera preview. Every GL call runs on its one-thread executor, where PreviewInit leaves
 * the main EGL context current. The camera draws into renderer.cameraProgram.surface; each frame
 * goes through the framebuffer to this view and to the preview and encoder outputs when set.
 */
public final class PreviewView extends SurfaceView implements SurfaceHolder.Callback, SurfaceTexture.OnFrameAvailableListener {
    public final GlSurfaceHolder eglHolder = new GlSurfaceHolder(8);
    public final GlSurfaceHolder offscreenHolder = new GlSurfaceHolder(8);
    public final GlSurfaceHolder previewHolder = new GlSurfaceHolder(8);
    public final GlSurfaceHolder encoderHolder = new GlSurfaceHolder(8);
    public int viewWidth;
    public int viewHeight;
    public final PreviewRenderer renderer = new PreviewRenderer();
    public final AtomicBoolean glInitialized = new AtomicBoolean(false);
    public HandlerThread handlerThread;
    public final RenderState renderState = new RenderState();
    public ThreadPoolExecutor executor;
    // Posted to the main thread each time GL has been set up on a new surface.
    public Runnable onGlStart;

    public PreviewView(Context context) {
        super(context);
        renderState.started = true;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Sets GL up again on the changed surface, after freeing what the last setup made.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (executor == null) {
            handlerThread = new HandlerThread("PreviewFrames");
            handlerThread.start();
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        stopLoop();
        executor.execute(() -> {
            releaseGl();
            new PreviewInit(this, 0).invoke();
            if (onGlStart != null) {
                post(onGlStart);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ThreadPoolExecutor e = executor;
        if (e != null) {
            e.execute(new DispatchTask(this, 1));
        }
    }

    /**
     * The per-frame draw. forced is set by the render loop when no camera frame came in time, so
     * the camera texture keeps its last frame.
     */
    public void drawFrame(boolean forced) {
        if (!glInitialized.get()) {
            return;
        }
        renderState.startTime = System.currentTimeMillis();
        // Needed every frame: releasing another holder unbinds the context.
        eglHolder.makeCurrent();
        renderer.drawFrame(!forced);
        drawTo(eglHolder);
        drawTo(previewHolder);
        drawTo(encoderHolder);
    }

    private void drawTo(GlSurfaceHolder holder) {
        if (!((AtomicBoolean) holder.listener).get()) {
            return;
        }
        holder.makeCurrent();
        int[] size = new int[2];
        EGL14.eglQuerySurface((EGLDisplay) holder.display, (EGLSurface) holder.surfaceHandle, EGL14.EGL_WIDTH, size, 0);
        EGL14.eglQuerySurface((EGLDisplay) holder.display, (EGLSurface) holder.surfaceHandle, EGL14.EGL_HEIGHT, size, 1);
        renderer.screenProgram.draw(size[0], size[1]);
        holder.swapBuffers();
    }

    /**
     * Points the preview output (or the encoder output) at surface; null releases it.
     */
    public void setOutput(boolean encoder, Surface surface) {
        ThreadPoolExecutor e = executor;
        if (e != null) {
            e.execute(surface != null ? new SurfaceTask(this, surface, encoder ? 1 : 0) : new DispatchTask(this, encoder ? 0 : 2));
        }
    }

    /**
     * Adds a video layer at position once GL is up; a GL start later on needs it attached again.
     */
    public void attach(int position, SurfaceTextureRenderer layer) {
        ThreadPoolExecutor e = executor;
        if (e != null) {
            e.execute(() -> {
                eglHolder.makeCurrent();
                layer.init();
                List<SurfaceTextureRenderer> layers = renderer.layers;
                layers.add(Math.min(position, layers.size()), layer);
            });
        }
    }

    public void detach(SurfaceTextureRenderer layer) {
        renderer.layers.remove(layer);
        ThreadPoolExecutor e = executor;
        if (e != null) {
            e.execute(layer::release);
        } else {
            layer.release();
        }
    }

    /**
     * Stops the loop, frees the GL objects and the four EGL holders, and ends the GL thread.
     */
    public void stop() {
        stopLoop();
        ThreadPoolExecutor e = executor;
        if (e == null) {
            return;
        }
        executor = null;
        e.execute(() -> {
            releaseGl();
            eglHolder.releaseEgl();
            offscreenHolder.releaseEgl();
            previewHolder.releaseEgl();
            encoderHolder.releaseEgl();
        });
        e.shutdown();
        handlerThread.quitSafely();
        handlerThread = null;
    }

    private void stopLoop() {
        renderState.running = false;
        if (renderState.job != null) {
            renderState.job.cancel(null);
        }
    }

    private void releaseGl() {
        if (glInitialized.getAndSet(false)) {
            eglHolder.makeCurrent();
            renderer.release();
        }
    }
}
