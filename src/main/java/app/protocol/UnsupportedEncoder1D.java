/*
 * Singleton Encoder that throws on every encode; loading the class builds a descriptor for field
 * tag 1.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder1D implements Encoder {
    public static final UnsupportedEncoder1D INSTANCE = new UnsupportedEncoder1D();

    static {
        HashUtils.descriptor(HashUtils.propertyMap(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    }

    @Override // encoders.Encoder
    public final void encode(Object value, Object output) {
        // Throws for any value, null included; output is never touched.
        throw HashUtils.encodeFailure(value);
    }

}
