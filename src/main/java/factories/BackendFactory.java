/*
 * Prepares an EventPayload, returning the payload to use in its place.
 */
package factories;

import events.EventPayload;

public interface BackendFactory {
    EventPayload prepare(EventPayload payload);
}
