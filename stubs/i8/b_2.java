// Stand-in for Kotlin's outlined throws under an obfuscated name: k is the exhaustive-when failure, q an I/O failure.
package i8;

import java.io.IOException;

import kotlin.NoWhenBranchMatchedException;

public final class b_2 {
    private b_2() {
    }

    public static void k() {
        throw new NoWhenBranchMatchedException();
    }

    public static void q(String message) throws IOException {
        throw new IOException(message);
    }
}
