package packets;

/** A data packet sent and kept until acknowledged, by sequence number. */
public final class Packet {
    public final int number;
    public final byte[] bytes;

    public Packet(int number, byte[] bytes) {
        this.number = number;
        this.bytes = bytes;
    }
}
