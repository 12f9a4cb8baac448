// Stand-in for kotlin.collections.CollectionsKt under its obfuscated name: d is listOf(vararg items).
package x8;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    @SafeVarargs
    public static <T> List<T> d(T... items) {
        return CollectionsKt.listOf(items);
    }
}
