package events;

import java.util.Map;

/** Delivers the LAN pool's event maps to the UI; called on the main thread. */
public interface EventSink {
    void publish(Map<String, Object> event);
}
