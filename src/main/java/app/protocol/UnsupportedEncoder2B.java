/*
 * Singleton Encoder whose encode always throws the HashUtils.encodeFailure result, never writing
 * output.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder2B implements Encoder {
    public static final UnsupportedEncoder2B INSTANCE = new UnsupportedEncoder2B();

    static {
        // When the class loads, descriptors are built for field tags 1 and 2 with
        // NumberEncoding.DEFAULT.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
