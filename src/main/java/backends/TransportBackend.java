package backends;

import factories.BackendFactory;

/**
 * A destination for events; it prepares each event before it is queued.
 */
public interface TransportBackend extends BackendFactory {
}
