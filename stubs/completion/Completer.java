// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer.
package completion;

public interface Completer {
    boolean set(Object value);

    boolean setException(Throwable failure);
}
