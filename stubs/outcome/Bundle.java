// Stand-in for CameraX's settable result future (SettableFuture / CallbackToFutureAdapter's completer).
package outcome;

import completion.Completer;

import java.util.concurrent.CompletableFuture;

import listenable.ControlFuture;

public class Bundle extends CompletableFuture<Object> implements Completer, ControlFuture {
    @Override
    public boolean set(Object value) {
        return complete(value);
    }

    @Override
    public boolean setException(Throwable failure) {
        return completeExceptionally(failure);
    }
}
