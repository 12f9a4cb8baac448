package amf;

import java.io.InputStream;

/** A value with no body: kind 0 null, 1 undefined, 2 unsupported. */
public final class AmfEmptyValue extends AmfData {
    public final int kind;

    public AmfEmptyValue(int kind) {
        this.kind = kind;
    }

    @Override
    public void read(InputStream in) {
    }
}
