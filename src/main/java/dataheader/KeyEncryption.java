package dataheader;

import util.EntryList;

/** Bits 28-27 of a data packet's second word: which key encrypted the payload. */
public enum KeyEncryption {
    NONE(0),
    EVEN(1),
    ODD(2),
    BOTH(3);

    public static final Object Companion = new Object();

    private final int bits;

    KeyEncryption(int bits) {
        this.bits = bits;
    }

    public int value() {
        return bits;
    }

    public static EntryList<KeyEncryption> entries() {
        return new EntryList<>(values());
    }
}
