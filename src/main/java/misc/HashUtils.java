/*
 * Static helpers that build immutable maps: a one-entry map from a class to a property, a
 * read-only view of a property map, and the exception for an unencodable value.
 */
package misc;

import java.util.Collections;
import java.util.Map;

/**
 * Field-descriptor helpers of the encoders.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static Map<Class<?>, Object> propertyMap(Class<?> type, Object property) {
        return Collections.singletonMap(type, property);
    }

    public static Object descriptor(Map<Class<?>, Object> properties) {
        return Collections.unmodifiableMap(properties);
    }

    public static RuntimeException encodeFailure(Object value) {
        return new IllegalArgumentException("Cannot encode " + value);
    }
}
