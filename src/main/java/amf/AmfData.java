/*
 * Base of the AMF0 value types. Each helper call wraps the stream in a new DataInputStream, which
 * adds no buffering, so consecutive reads stay in step. readUtf8 reads exactly length bytes.
 */
package amf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** An AMF0 value; read takes its body, after the type marker. */
public abstract class AmfData {
    public abstract void read(InputStream in) throws IOException;

    static DataInputStream data(InputStream in) {
        return new DataInputStream(in);
    }

    static String readUtf8(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        data(in).readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
