// Stand-in for CameraX's Futures helpers: already-completed futures.
package futures;

import async.Future;

import listenable.ControlFuture;

import outcome.Bundle;

import java.util.concurrent.TimeUnit;

public final class Futures {
    public static Future immediateValue(final Object value) {
        return new Future() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public Object get() {
                return value;
            }

            @Override
            public Object get(long timeout, TimeUnit unit) {
                return value;
            }
        };
    }

    public static ControlFuture failed(Throwable failure) {
        Bundle future = new Bundle();
        future.setException(failure);
        return future;
    }
}
