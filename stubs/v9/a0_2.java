// Stand-in for kotlinx.coroutines' top-level functions (delay, awaitAll) under an obfuscated name.
package v9;

import java.util.Collection;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.AwaitKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.DelayKt;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class a0_2 {
    private a0_2() {
    }

    public static Object h(long millis, Continuation continuation) {
        return DelayKt.delay(millis, continuation);
    }

    public static Object r(Collection<?> deferreds, Continuation continuation) {
        return AwaitKt.awaitAll((Collection<? extends Deferred<?>>) deferreds, continuation);
    }
}
