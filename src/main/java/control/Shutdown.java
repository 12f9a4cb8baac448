package control;

public final class Shutdown extends ControlMessage {
    /** defaults is the Kotlin default-argument mask of the caller; every field has its default. */
    public Shutdown(ControlType type, int defaults) {
        super(type);
    }
}
