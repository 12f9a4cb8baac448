package app.protocol;

/**
 * A field's tag and number encoding.
 */
public interface FieldTag {
}
