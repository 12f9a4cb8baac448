/*
 * Singleton Encoder that throws the HashUtils.encodeFailure result on every encode and never
 * touches output. INSTANCE is set up before the static block runs, because it comes first in
 * textual order.
 */
package app.protocol;

import encoders.Encoder;
import misc.HashUtils;

public final class UnsupportedEncoder5B implements Encoder {
    public static final UnsupportedEncoder5B INSTANCE = new UnsupportedEncoder5B();

    static {
        // When the class loads, descriptors are built for field tags 1 through 5, all with the
        // default number encoding.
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
