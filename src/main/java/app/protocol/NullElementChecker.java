/*
 * Scans only the first count slots and stops at the first null, reporting its index through
 * Checks.nullElement.
 */
package app.protocol;

import errors.Checks;
import strings.Strings;

public abstract class NullElementChecker {
    public static void requireNonNullElements(Object[] elements, int count) {
        for (int index = 0; index < count; index++) {
            if (elements[index] == null) {
                Checks.nullElement(Strings.withNumber(index, "at index "));
                return;
            }
        }
    }
}
