/*
 * A peer error control message holding the peer's errorCode.
 */
package control;

public final class PeerError extends ControlMessage {
    public int errorCode;

    public PeerError(ControlType type, int defaults) {
        super(type);
    }
}
