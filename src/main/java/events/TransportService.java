package events;

/**
 * Names the transport's logger.
 */
public final class TransportService {
}
