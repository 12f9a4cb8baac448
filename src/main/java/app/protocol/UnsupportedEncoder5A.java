/*
 * Singleton Encoder that accepts no value: encode throws the HashUtils.encodeFailure result and
 * ignores output. Static initializers run top to bottom, so INSTANCE exists before the descriptors
 * are built.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder5A implements Encoder {
    public static final UnsupportedEncoder5A INSTANCE = new UnsupportedEncoder5A();

    static {
        // Builds descriptors for field tags 1 through 5, each wrapping a FieldTagImpl with
        // NumberEncoding.DEFAULT.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(4, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(5, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
