// Stand-in for kotlin-stdlib's RangesKt.coerceIn under a renamed class.
package numeric;

import kotlin.ranges.RangesKt;

public final class Bounds {
    private Bounds() {
    }

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
