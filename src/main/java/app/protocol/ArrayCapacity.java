/*
 * Grows a capacity by half plus one, or to a power of two when that still falls short.
 */
package app.protocol;

import errors.Checks;

public abstract class ArrayCapacity {
    public static int newCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity >= 0) {
            int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (newCapacity < minCapacity) {
                // Old 4, min 20: the first step gives 7, which is short, so highestOneBit(19) << 1
                // = 32.
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
        }
        Checks.overflow("cannot store more than MAX_VALUE elements");
        return 0;
    }
}
