// Stand-in for datatransport's event store.
package app.transport;

public interface TransportStore {
}
