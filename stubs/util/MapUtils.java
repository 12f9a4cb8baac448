// Stand-in for kotlin-stdlib's mapOf(vararg Pair) under a renamed class: hands on to x8.u_2.c.
package util;

import java.util.Map;

import tuples.AmfPair;

public final class MapUtils {
    private MapUtils() {
    }

    @SafeVarargs
    public static <V> Map<String, V> mapOf(AmfPair<String, ? extends V>... pairs) {
        return x8.u_2.c(pairs);
    }
}
