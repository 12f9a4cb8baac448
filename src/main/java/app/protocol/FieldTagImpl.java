/*
 * Pairs a field tag number with a NumberEncoding, both fixed at construction.
 */
package app.protocol;

public final class FieldTagImpl implements FieldTag {
    public final int tag;
    public final NumberEncoding encoding;

    public FieldTagImpl(int tag, NumberEncoding encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }
}
