// Stand-in for kotlin-stdlib's IntProgressionIterator (step 1), its hasNext state read as a field.
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasNext;
    public int next;

    public IntIterator(int first, int last) {
        this.last = last;
        this.hasNext = first <= last;
        this.next = first;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    public int nextInt() {
        if (!hasNext) { throw new NoSuchElementException(); }
        int value = next;
        if (value == last) { hasNext = false; } else { next++; }
        return value;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
