// Stand-in for kotlin-stdlib's Collection.indices under a renamed class.
package util;

import java.util.Collection;

import ranges.IntIterator;

public final class Iterables {
    private Iterables() {
    }

    public static Iterable<Integer> indices(Collection<?> collection) {
        int last = collection.size() - 1;
        return () -> new IntIterator(0, last);
    }
}
