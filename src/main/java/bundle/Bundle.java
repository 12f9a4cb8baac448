/*
 * Wraps a single value of any type in a final field.
 */
package bundle;

public final class Bundle {
    public final Object value;

    public Bundle(Object value) {
        this.value = value;
    }
}
