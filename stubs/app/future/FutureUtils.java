// Stand-in for CameraX's Futures.nonCancellationPropagating: a view of a future that runs
// listeners on its completion and has no cancel of its own.
package app.future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class FutureUtils {
    public static final class Detached {
        private final CompletableFuture<?> future;

        Detached(CompletableFuture<?> future) {
            this.future = future;
        }

        public void addListener(Runnable listener, Executor executor) {
            future.whenCompleteAsync((value, error) -> listener.run(), executor);
        }
    }

    private FutureUtils() {
    }

    public static Detached detached(CompletableFuture<?> future) {
        return new Detached(future);
    }
}
