/*
 * Builds the preview's GL pipeline or asks for one frame to be drawn, depending on kind. Setup
 * first rebuilds the main EGL window surface on the view's surface, then an offscreen surface that
 * shares its context, and makes the main context current. It then compiles the camera and screen
 * programs, creates the camera SurfaceTexture and framebuffer, and links the screen program to the
 * framebuffer texture. Finally it raises the init flags, registers the view for new frames and,
 * when the render state is started, launches the loop coroutine on the IO dispatcher. Each loop
 * step reuses this class with kind 1 to queue a draw.
 */
package camera.preview;

import a0.FramebufferHolder;

import app.camera.SuspendBlock;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import app.render.GlSurfaceHolder;

import app.protocol.ShaderUtils;

import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import live.skynat.camera.beta.R;

import l5.CameraProgram;
import l5.FramebufferUtils;
import l5.PreviewRenderer;
import l5.ScreenProgram;

/**
 * Callbacks of the preview view.
 *
 * kind 0 sets up the EGL surfaces, the shader programs and the camera texture,
 * then starts the render loop; any other value queues drawFrame(true) on the executor.
 */
public final class PreviewInit implements Function0<Object> {

    /**
     * Chooses the branch in invoke: 0 runs the full GL setup and every other value only queues a
     * draw.
     */
    public final int kind;
    public final PreviewView view;

    public PreviewInit(PreviewView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                PreviewView view = this.view;
                // The holder is released before initEgl so a repeated setup starts from a released
                // holder instead of one that is already set up.
                view.eglHolder.releaseEgl();
                view.eglHolder.initEgl(
                    2,
                    2,
                    view.getHolder().getSurface(),
                    null
                );
                // The offscreen holder is rebuilt after eglHolder because it needs
                // eglHolder.handle, which exists only after the new initEgl.
                view.offscreenHolder.releaseEgl();
                GlSurfaceHolder offscreenHolder = view.offscreenHolder;
                int bufferWidth = view.viewWidth;
                int bufferHeight = view.viewHeight;
                GlSurfaceHolder eglHolder = view.eglHolder;
                // Offscreen surface sharing the main EGL context
                offscreenHolder.initEgl(bufferWidth, bufferHeight, null, (EGLContext) eglHolder.handle);
                // Program creation, texture generation and framebuffer creation below all act on
                // the current context, so this call must stay ahead of them.
                view.eglHolder.makeCurrent();

                PreviewRenderer renderer = view.renderer;
                Context context = view.getContext();
                int width = view.viewWidth;
                int height = view.viewHeight;
                // The renderer keeps the view's context and size, so drawing uses the same
                // dimensions as setup, for example 1080 by 1920.
                renderer.context = context;
                renderer.width = width;
                renderer.height = height;

                // Camera program: draws the external camera texture into the framebuffer
                CameraProgram cameraProgram = renderer.cameraProgram;
                cameraProgram.width = width;
                cameraProgram.height = height;
                cameraProgram.program = ShaderUtils.createProgram(
                    ShaderUtils.readRawText(context, R.raw.simple_vertex),
                    ShaderUtils.readRawText(context, R.raw.camera_fragment)
                );
                cameraProgram.positionHandle = GLES20.glGetAttribLocation(cameraProgram.program, "aPosition");
                cameraProgram.textureCoordHandle = GLES20.glGetAttribLocation(cameraProgram.program, "aTextureCoord");
                cameraProgram.mvpMatrixHandle = GLES20.glGetUniformLocation(cameraProgram.program, "uMVPMatrix");
                cameraProgram.stMatrixHandle = GLES20.glGetUniformLocation(cameraProgram.program, "uSTMatrix");
                cameraProgram.stMatrixHandle = GLES20.glGetUniformLocation(cameraProgram.program, "uSTMatrix");
                // The array's length sets how many textures are generated, and textures[0] backs
                // the SurfaceTexture that receives camera frames.
                int[] textures = cameraProgram.textures;
                ShaderUtils.generateTextures(textures.length, true, textures);
                cameraProgram.surfaceTexture = new SurfaceTexture(textures[0]);
                // Camera buffers get the view size, which matches the framebuffer created just
                // below.
                cameraProgram.surfaceTexture.setDefaultBufferSize(width, height);
                cameraProgram.surface = new Surface(cameraProgram.surfaceTexture);
                FramebufferHolder framebuffer = cameraProgram.framebuffer;
                FramebufferUtils.createFramebuffer(
                    width,
                    height,
                    framebuffer.framebufferIds,
                    framebuffer.renderbufferIds,
                    framebuffer.textureIds
                );

                // Screen program: draws the framebuffer texture to the output surface
                ScreenProgram screenProgram = renderer.screenProgram;
                screenProgram.width = width;
                screenProgram.height = height;
                // This id is read after createFramebuffer has filled textureIds, so the screen
                // program samples the texture the camera program renders into; reading it earlier
                // would take an unfilled id.
                screenProgram.textureId = cameraProgram.framebuffer.textureIds[0];
                screenProgram.program = ShaderUtils.createProgram(
                    ShaderUtils.readRawText(context, R.raw.simple_vertex),
                    ShaderUtils.readRawText(context, R.raw.simple_fragment)
                );
                screenProgram.positionHandle = GLES20.glGetAttribLocation(screenProgram.program, "aPosition");
                screenProgram.textureCoordHandle = GLES20.glGetAttribLocation(screenProgram.program, "aTextureCoord");
                screenProgram.mvpMatrixHandle = GLES20.glGetUniformLocation(screenProgram.program, "uMVPMatrix");
                screenProgram.stMatrixHandle = GLES20.glGetUniformLocation(screenProgram.program, "uSTMatrix");
                screenProgram.samplerHandle = GLES20.glGetUniformLocation(screenProgram.program, "uSampler");
                // Both flags are set only once both programs and the framebuffer exist, so any
                // reader that sees true finds a complete setup.
                renderer.initialized.set(true);
                view.glInitialized.set(true);

                // Deliver frame callbacks on the handler thread when it is running
                HandlerThread handlerThread = view.handlerThread;
                Looper looper;
                Handler handler;
                if (handlerThread != null && (looper = handlerThread.getLooper()) != null) {
                    handler = new Handler(looper);
                } else {
                    handler = null;
                }
                SurfaceTexture surfaceTexture = view.renderer.cameraProgram.surfaceTexture;
                // Passing the view as the listener requires PreviewView to implement
                // SurfaceTexture.OnFrameAvailableListener.
                surfaceTexture.setOnFrameAvailableListener(view, handler);

                RenderState renderState = view.renderState;
                // The loop block gets this task. Running it queues drawFrame(true) on the executor.
                PreviewInit drawTask = new PreviewInit(view, 1);
                // If the state is not started, no loop is launched here, and running and job keep
                // their earlier values.
                if (renderState.started) {
                    renderState.running = true;
                    renderState.job = BuildersKt.launch(
                        CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new SuspendBlock(renderState, drawTask, null, 17)
                    );
                }
                return Unit.INSTANCE;
            }
            // Every kind other than 0 lands here, including the kind 1 task that the loop runs.
            default: {
                PreviewView view = this.view;
                ThreadPoolExecutor executor = view.executor;
                // With no executor, nothing is queued and the frame is not drawn.
                if (executor != null) {
                    // DispatchTask kind 3 falls into its default case and calls drawFrame(true),
                    // so the draw runs on the executor instead of the loop's IO thread.
                    executor.execute(new DispatchTask(view, 3));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
