/*
 * Singleton Encoder that refuses every value; its static block builds one descriptor, for field
 * tag 1.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder1C implements Encoder {
    public static final UnsupportedEncoder1C INSTANCE = new UnsupportedEncoder1C();

    static {
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        // Throws the encodeFailure result for the value; output is never written.
        throw HashUtils.encodeFailure(value);
    }

}
