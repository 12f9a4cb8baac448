/*
 * Checks that HandlerExecutor and MainExecutor post work to a Handler's looper rather than running
 * it inline, and that a quit looper or a null handler is refused.
 */
package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import executors.MainExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerExecutorTest {

    @Test
    public void postsToItsHandlerAndRejectsAfterQuit() {
        List<String> ran = new ArrayList<>();
        for (int kind = 0; kind <= 1; kind++) {
            new HandlerExecutor(new Handler(Looper.getMainLooper()), kind).execute(() -> ran.add("main " + (Looper.myLooper() == Looper.getMainLooper())));
        }
        new MainExecutor(1).execute(() -> ran.add("tasks main " + (Looper.myLooper() == Looper.getMainLooper())));
        // Nothing has run yet because each task was only posted; idling the main looper runs all
        // three in order, each on the main thread.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main true", "main true", "tasks main true"), ran);

        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        // The looper is quit before use, so posting to it fails and the executor rejects the task
        // instead of dropping it.
        thread.quit();
        try {
            new HandlerExecutor(new Handler(thread.getLooper()), 1).execute(() -> ran.add("never"));
            fail();
        } catch (RejectedExecutionException expected) {
            assertTrue(expected.getMessage().endsWith("is shutting down"));
        }
        try {
            new HandlerExecutor(null, 1);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
