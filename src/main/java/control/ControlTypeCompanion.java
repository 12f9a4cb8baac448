/*
 * Turns a wire value back into a ControlType by scanning every constant; an unknown value goes to
 * Checks.invalid along with the number.
 */
package control;

import errors.Checks;
import strings.Strings;

public final class ControlTypeCompanion {
    ControlTypeCompanion() {
    }

    public static ControlType fromValue(int value) {
        for (ControlType type : ControlType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        Checks.invalid(Strings.withNumber(value, "unknown control type: "));
        return null;
    }
}
