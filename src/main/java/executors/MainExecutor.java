/*
 * An Executor that posts each runnable to the main thread's looper through a HandlerExecutor. The
 * HandlerExecutor is made on the first execute call, under the object's lock, so concurrent first
 * calls share one instance.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

import handler.HandlerExecutor;

import java.util.concurrent.Executor;

/**
 * Posts each runnable to the main looper. The handler is made on first use.
 */
public final class MainExecutor implements Executor {
    public final int kind;
    private HandlerExecutor mainExecutor;

    public MainExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        HandlerExecutor executor;
        synchronized (this) {
            if (mainExecutor == null) {
                mainExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()), 1);
            }
            executor = mainExecutor;
        }
        // This call runs outside the lock, so a slow post does not hold up other callers.
        executor.execute(runnable);
    }
}
