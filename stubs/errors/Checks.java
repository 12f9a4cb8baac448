// Stand-in for kotlin-stdlib's outlined throw helpers under a renamed class.
package errors;

import kotlin.NoWhenBranchMatchedException;

public final class Checks {
    private Checks() {
    }

    public static void fail() {
        throw new NoWhenBranchMatchedException();
    }

    public static void unreachable() {
        fail();
    }

    public static void invalid(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void overflow(String message) {
        throw new AssertionError(message);
    }

    public static void nullElement(String message) {
        throw new NullPointerException(message);
    }
}
