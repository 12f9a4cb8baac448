package app.protocol;

/**
 * Event converter; kind 3 for json, kind 2 for proto.
 */
public final class EventConverter {
    public final int kind;

    public EventConverter(int kind) {
        this.kind = kind;
    }
}
