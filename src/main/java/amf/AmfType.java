/*
 * Each constant holds its AMF0 marker byte, returned by value(). entries() wraps values(), in
 * declaration order, in an EntryList.
 */
package amf;

import util.EntryList;

/** AMF0 type markers. */
public enum AmfType {
    NUMBER(0x00),
    BOOLEAN(0x01),
    STRING(0x02),
    OBJECT(0x03),
    NULL(0x05),
    UNDEFINED(0x06),
    ECMA_ARRAY(0x08),
    OBJECT_END(0x09),
    STRICT_ARRAY(0x0A),
    DATE(0x0B),
    LONG_STRING(0x0C),
    UNSUPPORTED(0x0D),
    XML_DOCUMENT(0x0F);

    private final int marker;

    AmfType(int marker) {
        this.marker = marker;
    }

    public int value() {
        return marker;
    }

    public static EntryList<AmfType> entries() {
        return new EntryList<>(values());
    }
}
