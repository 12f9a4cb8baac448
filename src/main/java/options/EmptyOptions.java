/*
 * Singleton option set that carries no values. Every EmptyOptions compares as equal to every
 * other, and hashCode hashes a fixed array, so all instances share one hash.
 */
package options;

import helpers.ObjectsUtil;

import java.util.Arrays;

import specs.OptionsSpec;

public final class EmptyOptions implements OptionsSpec {
    public static final EmptyOptions INSTANCE = new EmptyOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EmptyOptions)) {
            return false;
        }
        // Each call compares null with null, so the result is the same for every pair of
        // instances.
        return ObjectsUtil.areEqual(null, null) && ObjectsUtil.areEqual(null, null) && ObjectsUtil.areEqual(null, null) && ObjectsUtil.areEqual(null, null) && ObjectsUtil.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
