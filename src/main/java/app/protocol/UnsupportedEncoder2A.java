/*
 * Singleton Encoder that accepts no value: encode throws the HashUtils.encodeFailure result and
 * ignores output.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder2A implements Encoder {
    public static final UnsupportedEncoder2A INSTANCE = new UnsupportedEncoder2A();

    static {
        // Class loading builds descriptors for field tags 1 and 2, both with the default number
        // encoding.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
