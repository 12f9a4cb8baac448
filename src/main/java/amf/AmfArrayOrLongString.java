package amf;

import app.protocol.AmfValueReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A strict array (made with a list: a 4-byte count, then the values) or a long string (made with a
 * string: a 4-byte length, then UTF-8).
 */
public final class AmfArrayOrLongString extends AmfData {
    public final List<AmfData> items;
    public String value;

    @SuppressWarnings("unchecked")
    public AmfArrayOrLongString(List items) {
        this.items = items;
    }

    public AmfArrayOrLongString(String value) {
        this.items = null;
        this.value = value;
    }

    @Override
    public void read(InputStream in) throws IOException {
        int count = data(in).readInt();
        if (items == null) {
            value = readUtf8(in, count);
            return;
        }
        for (int i = 0; i < count; i++) {
            items.add(AmfValueReader.readAmfValue(in));
        }
    }
}
