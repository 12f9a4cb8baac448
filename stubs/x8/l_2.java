// Stand-in for kotlin.collections.CollectionsKt under its obfuscated name: g is collectionSizeOrDefault(10).
package x8;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    public static int g(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
