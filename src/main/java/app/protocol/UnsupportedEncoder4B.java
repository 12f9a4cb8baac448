/*
 * Singleton Encoder whose encode throws the HashUtils.encodeFailure result for any value and never
 * writes output. INSTANCE is created before the static block, which comes after it in textual
 * order.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder4B implements Encoder {
    public static final UnsupportedEncoder4B INSTANCE = new UnsupportedEncoder4B();

    static {
        // Class loading builds descriptors for field tags 1 through 4 with the default number
        // encoding.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(4, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
