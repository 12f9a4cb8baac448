package control;

public final class KeepAlive extends ControlMessage {
    /** defaults is the Kotlin default-argument mask of the caller; every field has its default. */
    public KeepAlive(ControlType type, int defaults) {
        super(type);
    }
}
