// Stand-in for the outlined string concatenations under a renamed class.
package strings;

public final class Strings {
    private Strings() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String surround(String a, String b, String c) {
        return a + b + c;
    }

    public static String format(int n, String prefix) {
        return prefix + n;
    }

    public static String withNumber(int n, String prefix) {
        return format(n, prefix);
    }
}
