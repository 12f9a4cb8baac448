/*
 * Checks that a new EmptyOptions equals the shared INSTANCE with the same hash code, and that
 * INSTANCE does not equal an unrelated object.
 */
package options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EmptyOptionsTest {

    @Test
    public void allInstancesAreEqual() {
        EmptyOptions other = new EmptyOptions();
        assertEquals(EmptyOptions.INSTANCE, other);
        assertEquals(EmptyOptions.INSTANCE.hashCode(), other.hashCode());
        assertFalse(EmptyOptions.INSTANCE.equals(new Object()));
    }
}
