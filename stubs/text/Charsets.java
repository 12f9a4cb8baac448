// Stand-in for kotlin-stdlib's kotlin.text.Charsets under a renamed class.
package text;

import java.nio.charset.Charset;

public final class Charsets {
    private Charsets() {
    }

    public static final Charset TEXT = kotlin.text.Charsets.US_ASCII;
}
