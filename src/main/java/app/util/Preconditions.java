/*
 * Throws IllegalArgumentException carrying message when the condition is false, and otherwise does
 * nothing.
 */
package app.util;

public final class Preconditions {
    private Preconditions() {
    }

    // Message first, then the condition.
    public static void checkArgument(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }
}
