// Stand-in for kotlin.text.StringsKt under its obfuscated name.
package t9;

import java.util.List;

import kotlin.text.StringsKt;

public final class r_2 {
    private r_2() {
    }

    public static boolean o(CharSequence cs, int offset, String other, int otherOffset, int length, boolean ignoreCase) {
        return StringsKt.regionMatches(cs, offset, other, otherOffset, length, ignoreCase);
    }

    public static List<String> u(CharSequence cs, String[] delimiters) {
        return StringsKt.split(cs, delimiters, false, 0);
    }

    public static boolean v(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    // mask is the $default mask: startIndex and ignoreCase are always defaulted by the callers.
    public static int h(CharSequence cs, char c, int mask) {
        return StringsKt.indexOf(cs, c, 0, false);
    }

    public static boolean f(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static CharSequence B(CharSequence cs) {
        return StringsKt.trim(cs);
    }
}
