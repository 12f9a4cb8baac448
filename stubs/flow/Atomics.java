// Stand-in for kotlinx.coroutines.flow.MutableStateFlow(initial).
package flow;

public final class Atomics {
    public static AtomicValue create(Object initial) {
        return new AtomicValue(initial);
    }
}
