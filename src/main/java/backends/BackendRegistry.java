/*
 * Looks up backends by name; get synchronizes on the registry and returns null for an unknown
 * name.
 */
package backends;

import java.util.HashMap;
import java.util.Map;

/**
 * Backends by name.
 */
public final class BackendRegistry {
    public final Map<String, TransportBackend> backends = new HashMap<>();

    public synchronized TransportBackend get(String backendName) {
        return backends.get(backendName);
    }
}
