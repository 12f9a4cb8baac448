// Stand-in for the outlined string concatenations under an obfuscated name (the same as strings.Strings).
package q;

import strings.Strings;

public final class b_2 {
    private b_2() {
    }

    public static String e(String a, String b) {
        return Strings.concat(a, b);
    }

    public static String f(String a, String b, String c) {
        return Strings.surround(a, b, c);
    }
}
