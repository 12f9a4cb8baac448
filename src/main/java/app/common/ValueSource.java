package app.common;

/** Supplies one value on demand. */
public interface ValueSource {
    Object value();
}
