// Stand-in for kotlin-stdlib's emptyList / listOf under a renamed class.
package util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    private Lists() {
    }

    public static final List<Object> EMPTY = CollectionsKt.emptyList();

    public static <T> List<T> of(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
