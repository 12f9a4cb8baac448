// Stand-in for kotlin.jvm.internal.Intrinsics under its obfuscated name: a is areEqual.
package l9;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    private h_2() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
