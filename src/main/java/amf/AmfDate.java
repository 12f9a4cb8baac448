package amf;

import java.io.IOException;
import java.io.InputStream;

/** Milliseconds since the epoch and a time zone (minutes, unused by AMF0 writers). */
public final class AmfDate extends AmfData {
    public double timestamp;
    public int timeZone;

    @Override
    public void read(InputStream in) throws IOException {
        timestamp = data(in).readDouble();
        timeZone = data(in).readShort();
    }
}
