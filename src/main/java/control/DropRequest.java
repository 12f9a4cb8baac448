/*
 * A drop request naming a message number and a sequence range from first to last.
 */
package control;

public final class DropRequest extends ControlMessage {
    public int messageNumber;
    public int firstSequence;
    public int lastSequence;

    public DropRequest(ControlType type, int defaults) {
        super(type);
    }
}
