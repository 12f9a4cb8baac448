package control;

public final class CongestionWarning extends ControlMessage {
    /** defaults is the Kotlin default-argument mask of the caller; every field has its default. */
    public CongestionWarning(ControlType type, int defaults) {
        super(type);
    }
}
