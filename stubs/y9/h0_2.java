// Stand-in for kotlinx.coroutines.flow.FlowKt under its obfuscated name: i is Flow.first(predicate).
package y9;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class h0_2 {
    private h0_2() {
    }

    public static Object i(Object flow, Object predicate, Continuation continuation) {
        return FlowKt.first((Flow) flow, (Function2) predicate, continuation);
    }
}
