// Stand-in for kotlinx.coroutines' top-level functions (delay, awaitAll, launch, CoroutineScope) under an obfuscated name.
package v9;

import java.util.Collection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AwaitKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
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

    // mask is the $default mask: a null context or start means the default one.
    public static u1_2 t(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Object block, int mask) {
        return new u1_2(BuildersKt.launch(scope, context == null ? EmptyCoroutineContext.INSTANCE : context,
                start == null ? CoroutineStart.DEFAULT : start, (Function2) block));
    }

    public static CoroutineScope c(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
