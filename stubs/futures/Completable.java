// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package futures;

import completion.ResultSetter;

public interface Completable {
    Object setCallback(ResultSetter completer) throws Exception;
}
