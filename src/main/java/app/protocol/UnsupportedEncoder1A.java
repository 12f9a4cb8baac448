/*
 * Singleton Encoder whose encode throws the HashUtils.encodeFailure result for any value; loading
 * the class builds one descriptor.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder1A implements Encoder {
    public static final UnsupportedEncoder1A INSTANCE = new UnsupportedEncoder1A();

    static {
        // The descriptor is for field tag 1 with the default number encoding.
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        throw HashUtils.encodeFailure(value);
    }

}
