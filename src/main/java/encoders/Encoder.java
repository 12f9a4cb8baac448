/*
 * Writes a value into an output object and may throw IOException.
 */
package encoders;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, Object output) throws IOException;
}
