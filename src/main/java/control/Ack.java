package control;

/** A full ACK: the last acknowledged packet and the receiver's measurements. */
public final class Ack extends ControlMessage {
    public int lastAckPacket;
    public int rtt;
    public int rttVariance;
    public int availableBuffer;
    public int packetReceivingRate;
    public int linkCapacity;
    public int receivingRate;

    public Ack(ControlType type, int defaults) {
        super(type);
    }
}
