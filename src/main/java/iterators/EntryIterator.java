/*
 * An Iterator over an EntryList that forwards hasNext and next to the list's own iterator, typing
 * elements as Object.
 */
package iterators;

import java.util.Iterator;
import util.EntryList;

public final class EntryIterator implements Iterator<Object> {
    private final Iterator<?> iterator;

    public EntryIterator(EntryList<?> list) {
        this.iterator = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
