package events;

/**
 * An event addressed to the backend registered under backendName.
 */
public final class TransportEvent {
    public final String backendName;

    public TransportEvent(String backendName) {
        this.backendName = backendName;
    }
}
