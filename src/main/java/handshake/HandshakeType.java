package handshake;

import util.EntryList;

/** The handshake type word, as a signed int: 0xFFFFFFFD is DONE. */
public enum HandshakeType {
    DONE(-3),
    AGREEMENT(-2),
    CONCLUSION(-1),
    WAVE_A_HAND(0),
    INDUCTION(1);

    public static final Object Companion = new Object();

    private final int word;

    HandshakeType(int word) {
        this.word = word;
    }

    public int value() {
        return word;
    }

    public static EntryList<HandshakeType> entries() {
        return new EntryList<>(values());
    }
}
