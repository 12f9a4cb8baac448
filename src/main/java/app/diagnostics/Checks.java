package app.diagnostics;

/**
 * Fails with a message; the same check as checks.Checks.
 */
public class Checks {

    public static void fail(String message) {
        checks.Checks.fail(message);
    }
}
