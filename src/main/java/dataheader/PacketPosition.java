/*
 * Maps a data packet's place in its message to its two bits: FIRST 10, LAST 01, MIDDLE 00, and
 * SINGLE 11, which is both first and last.
 */
package dataheader;

import util.EntryList;

/** Bits 31-30 of a data packet's second word. */
public enum PacketPosition {
    FIRST(2),
    MIDDLE(0),
    LAST(1),
    SINGLE(3);

    public static final Object Companion = new Object();

    private final int bits;

    PacketPosition(int bits) {
        this.bits = bits;
    }

    public int value() {
        return bits;
    }

    public static EntryList<PacketPosition> entries() {
        return new EntryList<>(values());
    }
}
