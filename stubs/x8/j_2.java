// Stand-in for kotlin.collections.CollectionsKt under its obfuscated name: p is firstOrNull, n is drop(1).
package x8;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    public static <T> T p(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> List<T> n(List<? extends T> list) {
        return CollectionsKt.drop(list, 1);
    }
}
