// Stand-in for kotlin.collections.MapsKt under its obfuscated name: c is mapOf(vararg pairs).
package x8;

import java.util.LinkedHashMap;
import java.util.Map;

import w8.f;

public final class u_2 {
    private u_2() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> c(f<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (f<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
