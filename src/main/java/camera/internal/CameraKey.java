/*
 * Value key pairing an integer owner hash with a camera identifier; CameraRegistry's cameras map
 * is keyed by it. Equality and hashing both use the two fields, so keys built from the same pair
 * are interchangeable.
 */
package camera.internal;

import app.render.CameraId;

public final class CameraKey {

    public final int lifecycleOwnerHash;

    public final CameraId cameraIdentifier;

    public CameraKey(int lifecycleOwnerHash, CameraId cameraIdentifier) {
        this.lifecycleOwnerHash = lifecycleOwnerHash;
        // Rejecting null here lets equals, hashCode and toString use cameraIdentifier without
        // checks.
        if (cameraIdentifier == null) {
            throw new NullPointerException("Null cameraIdentifier");
        }
        this.cameraIdentifier = cameraIdentifier;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CameraKey) {
            CameraKey that = (CameraKey) o;
            if ((this.lifecycleOwnerHash == that.lifecycleOwnerHash)
                    && (this.cameraIdentifier.equals(that.cameraIdentifier))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts at 1, then multiplies by 1000003 before XOR-ing in each field, so both fields
        // change the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.lifecycleOwnerHash;
        h$ *= 1000003;
        h$ ^= this.cameraIdentifier.hashCode();
        return h$;
    }

    @Override
    public final String toString() {
        return "Key{"
                + "lifecycleOwnerHash=" + lifecycleOwnerHash + ", "
                + "cameraIdentifier=" + cameraIdentifier
                + "}";
    }
}
