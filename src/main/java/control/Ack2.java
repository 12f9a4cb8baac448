/*
 * An ACK2 control message that holds one field, ackSequence.
 */
package control;

public final class Ack2 extends ControlMessage {
    public int ackSequence;

    public Ack2(ControlType type, int defaults) {
        super(type);
    }
}
