// Stand-in for kotlinx.coroutines' undispatched scope start under an obfuscated name: a runs block as coroutineScope(block).
package app.protocol;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;

import v9.v1_2;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class k0_2 {
    private k0_2() {
    }

    public static Object a(v1_2 scope, boolean alwaysNotify, Object receiver, Object block) {
        return CoroutineScopeKt.coroutineScope((Function2) block, scope.a);
    }
}
