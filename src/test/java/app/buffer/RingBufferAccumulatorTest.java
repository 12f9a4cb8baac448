/*
 * Checks that addToLast appends the previous running sum plus its argument, that only the last
 * bufferSize sums are kept, and that the oldest are dropped once the buffer is full.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import core.ElementFactory;

import org.junit.Test;

public class RingBufferAccumulatorTest {

    @Test
    public void addToLastAppendsRunningSum() {
        RingBufferAccumulator count = new RingBufferAccumulator(1, Integer.MAX_VALUE, ElementFactory.DROP_OLDEST);
        count.addToLast(1);
        count.addToLast(2);
        count.addToLast(-1);
        assertEquals(1, count.bufferSize);
        // The three calls leave 1, 3 and 2, and a buffer of size 1 keeps only the last sum, 2.
        assertEquals(2, count.buffer[(int) count.head() & (count.buffer.length - 1)]);

        // With a longer replay the earlier sums stay.
        RingBufferAccumulator history = new RingBufferAccumulator(3, 0, ElementFactory.DROP_OLDEST);
        for (int i = 0; i < 4; i++) {
            history.addToLast(5);
        }
        assertEquals(3, history.bufferSize);
        for (int i = 0; i < 3; i++) {
            // Four adds of 5 give the sums 5, 10, 15 and 20; the oldest, 5, is dropped, leaving
            // 10, 15 and 20 from the head. Masking with length - 1 assumes a power-of-two array
            // length.
            assertEquals(10 + 5 * i, history.buffer[(int) (history.head() + i) & (history.buffer.length - 1)]);
        }
    }
}
