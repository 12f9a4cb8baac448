// Stand-in for CameraX's Futures helpers: already-completed futures.
package futures;

import async.Future;

import listenable.ControlFuture;

import outcome.Bundle;

public final class Futures {
    public static Future immediateValue(Object value) {
        Bundle future = new Bundle();
        future.set(value);
        return future;
    }

    public static ControlFuture failed(Throwable failure) {
        Bundle future = new Bundle();
        future.setException(failure);
        return future;
    }
}
