// Stand-in for kotlin-stdlib's ArraysKt.sliceArray(byte[], IntRange) under a renamed holder.
package util;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] slice(byte[] bytes, IntRange range) {
        return ArraysKt.sliceArray(bytes, range);
    }
}
