// Stand-in for kotlin-stdlib's mapOf(vararg Pair) under a renamed class.
package util;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.AmfPair;

public final class MapUtils {
    private MapUtils() {
    }

    @SafeVarargs
    public static <V> Map<String, V> mapOf(AmfPair<String, ? extends V>... pairs) {
        Map<String, V> map = new LinkedHashMap<String, V>();
        for (AmfPair<String, ? extends V> pair : pairs) { map.put(pair.first, pair.second); }
        return map;
    }
}
