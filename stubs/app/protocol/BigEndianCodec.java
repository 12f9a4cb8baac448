// Stand-in for kotlin-stdlib's RangesKt.until(int, int) under a renamed holder.
package app.protocol;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class BigEndianCodec {
    private BigEndianCodec() {
    }

    public static IntRange range(int from, int toExclusive) {
        return RangesKt.until(from, toExclusive);
    }
}
