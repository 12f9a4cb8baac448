/*
 * Singleton Encoder that rejects every value; loading the class builds a descriptor for field tag
 * 1.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder1E implements Encoder {
    public static final UnsupportedEncoder1E INSTANCE = new UnsupportedEncoder1E();

    static {
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        // Throws whatever encodeFailure builds for the value; output is ignored.
        throw HashUtils.encodeFailure(value);
    }

}
