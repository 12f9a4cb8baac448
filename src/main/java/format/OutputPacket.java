package format;

/** The payload of one SRT data packet and its position in the frame. */
public final class OutputPacket {
    public final byte[] payload;
    public final dataheader.PacketPosition position;

    public OutputPacket(byte[] payload, dataheader.PacketPosition position) {
        this.payload = payload;
        this.position = position;
    }
}
