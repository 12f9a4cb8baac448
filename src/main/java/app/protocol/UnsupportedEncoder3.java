/*
 * Singleton Encoder that refuses every value: encode throws the HashUtils.encodeFailure result and
 * leaves output untouched.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder3 implements Encoder {
    public static final UnsupportedEncoder3 INSTANCE = new UnsupportedEncoder3();

    static {
        // Builds descriptors for field tags 1, 2 and 3 in turn, each with the default number
        // encoding.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
