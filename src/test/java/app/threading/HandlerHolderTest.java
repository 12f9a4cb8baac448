/*
 * Checks that HandlerHolder.getInstance returns one shared holder with one shared handlerExecutor,
 * and that MainExecutor.createHandler builds a Handler on the given looper with asynchronous
 * messages turned on.
 */
package app.threading;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HandlerHolderTest {

    @Test
    public void oneHolderAndAsyncHandlers() {
        HandlerHolder holder = HandlerHolder.getInstance();
        assertSame(holder, HandlerHolder.getInstance());
        assertSame(holder.handlerExecutor, HandlerHolder.getInstance().handlerExecutor);

        Handler handler = MainExecutor.createHandler(Looper.getMainLooper());
        assertSame(Looper.getMainLooper(), handler.getLooper());
        // The asynchronous flag is read from Handler's private field through Robolectric
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(handler, "mAsynchronous"));
    }
}
