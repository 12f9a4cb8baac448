// Stand-in for kotlin-stdlib's CollectionsKt.first(List) under a renamed holder.
package util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AmfValues {
    private AmfValues() {
    }

    public static Object first(List<?> list) {
        return CollectionsKt.first(list);
    }
}
