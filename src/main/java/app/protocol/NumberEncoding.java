/*
 * Encodings a field tag can carry; DEFAULT is the only one.
 */
package app.protocol;

public enum NumberEncoding {
    DEFAULT
}
