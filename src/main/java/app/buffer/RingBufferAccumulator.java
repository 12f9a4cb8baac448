/*
 * Keeps running totals in a ring buffer: it starts with zero, and each addToLast call offers the
 * most recent value plus the given amount, holding the instance lock.
 */
package app.buffer;

import core.ElementFactory;
import ring.BufferView;
import ring.RingBuffer;

public final class RingBufferAccumulator extends RingBuffer implements BufferView  {

    public RingBufferAccumulator(int initialCapacity, int capacity, ElementFactory e) {
        super(initialCapacity, capacity, e);
        // Seeding a zero gives the first addToLast call a previous element to read.
        offer(0);
    }

    public final void addToLast(int d) {
        synchronized (this) {
            Object[] b = this.buffer;
            // slot of the most recent element in the power-of-two sized ring
            int last = b.length - 1 & (int) (this.startIndex + (int) (this.head() + this.bufferSize - this.startIndex) - 1L);
            Number t =  (Number) b[last];
            // The int sum wraps around on overflow; the new total is offered as a new element
            // rather than written back into slot last.
            int i = t.intValue() + d;
            this.offer(i);
        }
    }
}
