package packet;

/** The top bit of an SRT packet's first word. */
public enum PacketType {
    DATA,
    CONTROL;

    public static final PacketTypeCompanion Companion = new PacketTypeCompanion();
}
