// Stand-in for kotlinx.coroutines.flow.Flow (collect).
package flow;

import kotlin.coroutines.Continuation;

public interface Collector {
    Object collect(Flow collector, Continuation<Object> continuation);
}
