// Stand-in for the outlined string concatenations under an obfuscated name.
package q;

public final class b_2 {
    private b_2() {
    }

    public static String e(String a, String b) {
        return a + b;
    }

    public static String f(String a, String b, String c) {
        return a + b + c;
    }
}
