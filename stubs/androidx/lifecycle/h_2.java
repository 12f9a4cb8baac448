// Stand-in for Kotlin's outlined precondition throws (check / require / error) under an obfuscated name.
package androidx.lifecycle;

public final class h_2 {
    private h_2() {
    }

    public static void s(String message) {
        throw new IllegalStateException(message);
    }

    public static void q(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void n() {
        throw new IllegalArgumentException();
    }
}
