package converters;

/**
 * Payload converters by encoding.
 */
public enum PayloadConverter {
    JSON,
    PROTO
}
