/*
 * Covers three helpers: array capacity growth with clamping, a null check over a prefix of an
 * array, and a Samsung device check that reads the Build fields set through Robolectric's
 * ShadowBuild.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilitiesTest {

    @Test
    public void arrayCapacityGrowsAndClamps() {
        assertEquals(16, ArrayCapacity.newCapacity(10, 11));
        assertEquals(32, ArrayCapacity.newCapacity(10, 20));
        // Near MAX_VALUE the result is clamped instead of overflowing, and a negative need, as an
        // overflowed sum would give, throws AssertionError.
        assertEquals(Integer.MAX_VALUE, ArrayCapacity.newCapacity(Integer.MAX_VALUE - 2, Integer.MAX_VALUE));
        try {
            ArrayCapacity.newCapacity(10, -1);
            fail();
        } catch (AssertionError expected) {
            assertEquals("cannot store more than MAX_VALUE elements", expected.getMessage());
        }
    }

    @Test
    public void nullElementCheckerStopsAtFirstNull() {
        Object[] elements = {"a", null, null};
        // Only the first count elements are checked; a count of 1 covers "a" alone, while 3
        // reaches index 1 and names that first null.
        NullElementChecker.requireNonNullElements(elements, 1);
        try {
            NullElementChecker.requireNonNullElements(elements, 3);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("at index 1", expected.getMessage());
        }
    }

    @Test
    public void samsungCheckWantsBrandAndDevice() {
        // The manufacturer or the brand must name samsung, in either case; device m55xq is
        // accepted and m55 is not.
        String[][] cases = {
                {"SAMSUNG", "x", "m55xq", "true"},
                {"other", "samsung", "m55xq", "true"},
                {"samsung", "samsung", "m55", "false"},
                {"google", "google", "m55xq", "false"},
        };
        for (String[] c : cases) {
            ShadowBuild.setManufacturer(c[0]);
            ShadowBuild.setBrand(c[1]);
            ShadowBuild.setDevice(c[2]);
            assertEquals(Boolean.parseBoolean(c[3]), SamsungDeviceCheck.isSamsungDevice());
        }
    }
}
