/*
 * Maps each control packet type to its wire value, which ControlMessage shifts into bits 30-16;
 * ControlTypeCompanion.fromValue reverses the mapping.
 */
package control;

/** Bits 30-16 of a control packet's first word. */
public enum ControlType {
    HANDSHAKE(0),
    KEEP_ALIVE(1),
    ACK(2),
    NAK(3),
    CONGESTION_WARNING(4),
    SHUTDOWN(5),
    ACK2(6),
    DROP_REQ(7),
    PEER_ERROR(8),
    USER_DEFINED(0x7FFF);

    public static final ControlTypeCompanion Companion = new ControlTypeCompanion();

    private final int type;

    ControlType(int type) {
        this.type = type;
    }

    public int value() {
        return type;
    }
}
