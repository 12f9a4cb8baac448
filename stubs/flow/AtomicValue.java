// Stand-in for kotlinx.coroutines.flow.MutableStateFlow (value and compareAndSet).
package flow;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AtomicValue {
    public final MutableStateFlow<Object> state;

    public AtomicValue(Object initial) {
        state = StateFlowKt.MutableStateFlow(initial);
    }

    public Object get() {
        return state.getValue();
    }

    public boolean compareAndSet(Object expect, Object update) {
        return state.compareAndSet(expect, update);
    }
}
