/*
 * Maps the type bit: 0 gives DATA, any other value CONTROL.
 */
package packet;

public final class PacketTypeCompanion {
    PacketTypeCompanion() {
    }

    public static PacketType fromValue(int value) {
        return value == 0 ? PacketType.DATA : PacketType.CONTROL;
    }
}
