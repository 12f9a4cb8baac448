package ring;

import core.ElementFactory;

/**
 * Replay buffer of a shared value stream: keeps the last initialCapacity values offered. The slot
 * of element i is buffer[(int) i & (buffer.length - 1)].
 */
public class RingBuffer {
    public final int replay;
    public final int capacity;
    public final ElementFactory onOverflow;
    public Object[] buffer = new Object[2];
    public long startIndex;
    public int bufferSize;

    public RingBuffer(int initialCapacity, int capacity, ElementFactory onOverflow) {
        this.replay = initialCapacity;
        this.capacity = capacity;
        this.onOverflow = onOverflow;
    }

    /**
     * Index of the oldest value kept.
     */
    public long head() {
        return startIndex;
    }

    public synchronized boolean offer(Object value) {
        if (replay == 0) {
            return true;
        }
        if (bufferSize == buffer.length) {
            Object[] grown = new Object[buffer.length * 2];
            for (long i = startIndex; i < startIndex + bufferSize; i++) {
                grown[(int) i & (grown.length - 1)] = buffer[(int) i & (buffer.length - 1)];
            }
            buffer = grown;
        }
        buffer[(int) (startIndex + bufferSize) & (buffer.length - 1)] = value;
        bufferSize++;
        if (bufferSize > replay) {
            buffer[(int) startIndex & (buffer.length - 1)] = null;
            startIndex++;
            bufferSize--;
        }
        return true;
    }
}
