/*
 * Singleton Encoder that accepts no value; loading the class builds a descriptor for field tag 1.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder1B implements Encoder {
    public static final UnsupportedEncoder1B INSTANCE = new UnsupportedEncoder1B();

    static {
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        // Ignores output and throws whatever encodeFailure produces for the value.
        throw HashUtils.encodeFailure(value);
    }

}
