/*
 * An AMF0 XML document: its UTF-8 body is prefixed by a 4-byte length rather than the 2 bytes of a
 * short string.
 */
package amf;

import java.io.IOException;
import java.io.InputStream;

public final class AmfXmlDocument extends AmfData {
    public String value;

    public AmfXmlDocument(String value) {
        this.value = value;
    }

    @Override
    public void read(InputStream in) throws IOException {
        value = readUtf8(in, data(in).readInt());
    }
}
