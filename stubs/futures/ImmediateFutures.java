// Stand-in for CameraX's Futures.immediateFuture(null): an already-completed control future.
package futures;

import listenable.ControlFuture;

import outcome.Bundle;

public final class ImmediateFutures {
    public static final ControlFuture COMPLETED = completed();

    private ImmediateFutures() {
    }

    private static ControlFuture completed() {
        Bundle future = new Bundle();
        future.set(null);
        return future;
    }
}
