/*
 * An AMF0 boolean: its body is one byte, and any nonzero value reads as true.
 */
package amf;

import java.io.IOException;
import java.io.InputStream;

public final class AmfBoolean extends AmfData {
    public boolean value;

    public AmfBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public void read(InputStream in) throws IOException {
        value = data(in).readUnsignedByte() != 0;
    }
}
