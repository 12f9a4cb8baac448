/*
 * An AMF0 short string: a 2-byte unsigned length, then that many UTF-8 bytes. It is empty until
 * read.
 */
package amf;

import java.io.IOException;
import java.io.InputStream;

public final class AmfString extends AmfData {
    public String value = "";

    @Override
    public void read(InputStream in) throws IOException {
        value = readUtf8(in, data(in).readUnsignedShort());
    }
}
