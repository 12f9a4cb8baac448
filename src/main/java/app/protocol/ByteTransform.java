/*
 * Contract for mapping one byte array to another; subclasses supply the mapping.
 */
package app.protocol;

public abstract class ByteTransform {
    public abstract byte[] transform(byte[] input);
}
