/*
 * Properties are kept in stream order. Each key is a 2-byte length plus UTF-8, followed by a value
 * from AmfValueReader. After the empty key, the next byte is consumed without checking. A repeated
 * key keeps its first position but takes the last value.
 */
package amf;

import app.protocol.AmfValueReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/** Key-value pairs up to the empty key and object-end marker (00 00 09). */
public class AmfObject extends AmfData {
    public final LinkedHashMap<String, AmfData> properties = new LinkedHashMap<>();

    @Override
    public void read(InputStream in) throws IOException {
        while (true) {
            String key = readUtf8(in, data(in).readUnsignedShort());
            if (key.isEmpty()) {
                data(in).readUnsignedByte();
                return;
            }
            properties.put(key, AmfValueReader.readAmfValue(in));
        }
    }
}
