// Stand-in for Kotlin's outlined error(prefix + value) under an obfuscated name.
package h8;

public final class i0_2 {
    private i0_2() {
    }

    public static void c(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }
}
