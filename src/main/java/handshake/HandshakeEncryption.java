/*
 * Maps the encryption choice to the 16-bit field Handshake.writeBody writes: NONE 0, AES_128 2,
 * AES_192 3, AES_256 4; no constant has the value 1.
 */
package handshake;

import util.EntryList;

public enum HandshakeEncryption {
    NONE(0),
    AES_128(2),
    AES_192(3),
    AES_256(4);

    public static final Object Companion = new Object();

    private final int field;

    HandshakeEncryption(int field) {
        this.field = field;
    }

    public int value() {
        return field;
    }

    public static EntryList<HandshakeEncryption> entries() {
        return new EntryList<>(values());
    }
}
