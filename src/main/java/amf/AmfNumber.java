/*
 * An AMF0 number: its body is one 8-byte big-endian IEEE 754 double.
 */
package amf;

import java.io.IOException;
import java.io.InputStream;

public final class AmfNumber extends AmfData {
    public double value;

    public AmfNumber(double value) {
        this.value = value;
    }

    @Override
    public void read(InputStream in) throws IOException {
        value = data(in).readDouble();
    }
}
