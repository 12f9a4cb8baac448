package packet;

import dataheader.KeyEncryption;
import dataheader.PacketPosition;
import transport.Packet;

/**
 * An SRT data packet: [0|sequence] [position|in order|key|retransmitted|message number]
 * [timestamp] [destination socket id], then the payload.
 */
public final class DataPacket extends Packet {
    public int sequenceNumber;
    public PacketPosition packetPosition;
    public KeyEncryption encryption;
    public boolean inOrder;
    public boolean retransmitted;
    public int messageNumber;
    public int timestamp;
    public int socketId;
    public byte[] payload;

    /** Each set bit of defaults leaves that argument's default: single packet, no key, empty payload. */
    public DataPacket(int sequenceNumber, PacketPosition packetPosition, KeyEncryption encryption,
            int messageNumber, int timestamp, int socketId, byte[] payload, int defaults) {
        this.sequenceNumber = sequenceNumber;
        this.packetPosition = (defaults & 2) != 0 ? PacketPosition.SINGLE : packetPosition;
        this.encryption = (defaults & 4) != 0 ? KeyEncryption.NONE : encryption;
        this.messageNumber = messageNumber;
        this.timestamp = timestamp;
        this.socketId = socketId;
        this.payload = (defaults & 64) != 0 ? new byte[0] : payload;
    }
}
