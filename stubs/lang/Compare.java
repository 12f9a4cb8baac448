// Stand-in for kotlin-stdlib's Intrinsics.areEqual under a renamed class.
package lang;

import kotlin.jvm.internal.Intrinsics;

public final class Compare {
    private Compare() {
    }

    public static boolean equal(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }
}
