package events;

/**
 * The body of an event as a backend prepares it.
 */
public final class EventPayload {
    public final byte[] bytes;

    public EventPayload(byte[] bytes) {
        this.bytes = bytes;
    }
}
