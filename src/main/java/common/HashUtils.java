/*
 * Holds a hash step that computes (acc + value) * mul, and a StringBuilder seeded with five pieces
 * for toString.
 */
package common;

public final class HashUtils {
    private HashUtils() {
    }

    public static int mixHash(int value, int acc, int mul) {
        return (acc + value) * mul;
    }

    public static StringBuilder startToString(String a, int b, String c, int d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
