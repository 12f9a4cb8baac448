// Stand-in for kotlin.ResultKt under its obfuscated name: b is throwOnFailure.
package app.protocol;

import kotlin.ResultKt;

public final class he {
    private he() {
    }

    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
