/*
 * Checks the result, observer and processor rules of CameraTask. Kind 0 completes a Bundle either
 * with an error or with a list, and kind 1 attaches an observer to the camera whose id matches.
 * Kinds 9 and 13 choose between two runnables from a released flag, and the renderer init kinds
 * complete a Bundle. The info helper builds CameraInfo proxies, and failure unwraps a Bundle's
 * error so that outcomes can be compared.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.render.CallbackData;

import effects.EffectProcessor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import outcome.Bundle;

import processing.SurfaceProcessor;


public class CameraTaskRulesTest {

    static CameraInfo info(String id, androidx.lifecycle.a0_2 state) {
        // getCameraId returns the id, and every other method returns the state object, so the
        // state getter yields whichever a0_2 was passed.
        return (CameraInfo) Proxy.newProxyInstance(CameraInfo.class.getClassLoader(), new Class[] {CameraInfo.class},
                (proxy, method, args) -> method.getName().equals("getCameraId") ? id : state);
    }

    /**
     * Returns the cause of a failed future, or null when get succeeds.
     */
    static Throwable failure(Bundle future) throws InterruptedException {
        try {
            future.get();
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    @Test
    public void resultsAndCameraStateObservers() throws Exception {
        // Kind 0: an error wins over the list; without one the list is the result.
        Bundle failed = new Bundle();
        IllegalStateException error = new IllegalStateException("no cameras");
        // The error is given together with an empty list, and the error still becomes the failure.
        new CameraTask(error, new ServiceBundle(null, failed), Collections.emptyList(), 0).run();
        assertSame(error, failure(failed));
        Bundle listed = new Bundle();
        List<String> ids = Arrays.asList("0", "1");
        new CameraTask(null, new ServiceBundle(null, listed), ids, 0).run();
        // The completed value is the same list instance that was passed in, not a copy.
        assertSame(ids, listed.get());

        // Kind 1: only the camera with the active id is observed, and the observer gets its current state.
        List<Object> seen = new ArrayList<>();
        androidx.lifecycle.a0_2 front = new androidx.lifecycle.a0_2("OPEN");
        androidx.lifecycle.a0_2 back = new androidx.lifecycle.a0_2("CLOSED");
        ArrayList<CameraInfo> cameras = new ArrayList<>(Arrays.asList(info("0", back), info("1", front)));
        // Only the camera with id "1" is observed, and the observer is called at once with that
        // camera's current state, "OPEN".
        new CameraTask(cameras, (androidx.lifecycle.b0_2) seen::add, "1", 1).run();
        assertEquals(Collections.singletonList("OPEN"), seen);
        // No camera has id "7", so no observer is attached and seen stays at one entry.
        new CameraTask(cameras, (androidx.lifecycle.b0_2) seen::add, "7", 1).run();
        assertEquals(1, seen.size());
    }

    @Test
    public void processors() throws Exception {
        // Kinds 9 and 13: the released flag, read when the task runs, picks the runnable.
        List<String> ran = new ArrayList<>();
        SurfaceProcessor surfaces = new SurfaceProcessor();
        EffectProcessor effects = new EffectProcessor();
        // The same task runs twice, and the flag is set between the runs, so the first run takes
        // the live runnable and the second takes the released one.
        CameraTask pick = new CameraTask(surfaces, (Runnable) () -> ran.add("released"), (Runnable) () -> ran.add("live"), 9);
        pick.run();
        surfaces.released = true;
        pick.run();
        effects.released = true;
        new CameraTask(effects, (Runnable) () -> ran.add("released"), (Runnable) () -> ran.add("live"), 13).run();
        assertEquals(Arrays.asList("live", "released", "released"), ran);

        // Kinds 10 and 12: renderer init completes with null; a failing init fails the completer.
        Bundle first = new Bundle();
        // The three-argument task initializes the renderer of surfaces and completes first with
        // null.
        new CameraTask(surfaces, new CallbackData(), first).run();
        assertNull(first.get());
        Bundle again = new Bundle();
        // The same processor is initialized a second time, and this time the completer fails with
        // IllegalStateException instead of completing.
        new CameraTask(surfaces, new CallbackData(), again).run();
        assertTrue(failure(again) instanceof IllegalStateException);
    }
}
