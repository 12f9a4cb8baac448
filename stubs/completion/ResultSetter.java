// Stand-in for the same Completer under the names setResult / setFailure.
package completion;

public interface ResultSetter extends Completer {
    default boolean setResult(Object value) {
        return set(value);
    }

    default boolean setFailure(Throwable failure) {
        return setException(failure);
    }
}
