package amf;

import java.io.IOException;
import java.io.InputStream;

/** An object preceded by a count, which is not trusted: the end marker ends it. */
public final class AmfEcmaArray extends AmfObject {
    @Override
    public void read(InputStream in) throws IOException {
        data(in).readInt();
        super.read(in);
    }
}
