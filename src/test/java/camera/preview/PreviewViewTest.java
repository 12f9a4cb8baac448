/*
 * Drives one PreviewView through its life on Robolectric: a 640×480 surface change sets up EGL, an
 * offscreen surface, the camera and screen programs and the render loop on the view's executor.
 * Outputs and layers are then added and removed, and stop shuts the executor down and clears the
 * GL state. Work given to the view runs on that executor, so each step is followed by flush before
 * its results are checked.
 */
package camera.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.render.GlSurfaceHolder;
import app.video.SurfaceSink;
import app.video.SurfaceTextureRenderer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import l5.CameraProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewViewTest {

    @Test
    public void setsUpGlRunsItsLoopTakesOutputsAndLayersAndReleases() throws Exception {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
        flush(view);
        assertTrue(view.glInitialized.get());
        assertTrue(ready(view.eglHolder));
        assertTrue(ready(view.offscreenHolder));
        CameraProgram camera = view.renderer.cameraProgram;
        assertNotEquals(0, camera.program);
        assertNotEquals(0, view.renderer.screenProgram.program);
        assertNotEquals(0, camera.textures[0]);
        assertNotEquals(0, camera.framebuffer.framebufferIds[0]);
        // The screen program's texture is the camera framebuffer's first texture, so the screen
        // pass is set up on what the camera pass draws into that framebuffer.
        assertEquals(camera.framebuffer.textureIds[0], view.renderer.screenProgram.textureId);
        assertNotNull(camera.surface);
        assertEquals(640, view.renderer.width);

        // With no camera frames the loop forces draws.
        Thread.sleep(200);
        assertTrue(view.renderState.running);
        assertTrue(view.renderState.startTime > 0);

        // Per the checks below, setOutput with false fills the preview holder and with true the
        // encoder holder, each with its own new Surface.
        view.setOutput(false, new Surface(new SurfaceTexture(0)));
        view.setOutput(true, new Surface(new SurfaceTexture(0)));
        flush(view);
        assertTrue(ready(view.previewHolder));
        assertTrue(ready(view.encoderHolder));
        view.setOutput(false, null);
        flush(view);
        assertFalse(ready(view.previewHolder));

        final Surface[] given = new Surface[1];
        final AtomicBoolean released = new AtomicBoolean();
        // The sink records the Surface it is handed and whether it was released, so attach and
        // detach can be checked from outside.
        SurfaceTextureRenderer layer = new SurfaceTextureRenderer(new SurfaceSink() {
            @Override
            public void setSurface(Surface surface) {
                given[0] = surface;
            }

            @Override
            public void release() {
                released.set(true);
            }
        });
        layer.videoWidth = 1280;
        layer.videoHeight = 720;
        view.attach(0, layer);
        flush(view);
        assertNotNull(given[0]);
        assertTrue(view.renderer.layers.contains(layer));
        view.detach(layer);
        flush(view);
        assertTrue(released.get());
        assertTrue(view.renderer.layers.isEmpty());

        // The executor is kept before stop because stop sets the view's field to null, and
        // awaitTermination on the kept one shows stop shut it down.
        ThreadPoolExecutor executor = view.executor;
        view.stop();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(view.executor);
        assertFalse(view.glInitialized.get());
        assertFalse(ready(view.eglHolder));
        assertFalse(ready(view.encoderHolder));
        assertFalse(view.renderState.running);
    }

    /**
     * Queues an empty task and waits up to five seconds for it, the point after which the test
     * treats earlier queued work as done.
     */
    private static void flush(PreviewView view) throws Exception {
        view.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /**
     * Each holder's listener field holds an AtomicBoolean that serves as its ready flag.
     */
    private static boolean ready(GlSurfaceHolder holder) {
        return ((AtomicBoolean) holder.listener).get();
    }
}
