/*
 * Decodes AMF0 bytes into plain Java values and encodes Java values back into AMF0 bytes. It also
 * writes 32-bit integers and chunk headers. decode calls readValue repeatedly over a wrapped
 * buffer. readValue switches on the one-byte type marker and recurses through readObject for
 * objects, ECMA arrays and typed objects. checkRemaining guards the sized reads, so truncated
 * input raises AmfDecodeException. writeValue handles null, booleans, numbers, strings, maps and
 * lists, using writeString for both keys and string values, and every method is static with no
 * shared state.
 */
package amf;

import java.io.IOException;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Minimal AMF0 codec. */
public final class Amf0Codec {

    /**
     * Values are read back to back until the buffer is exhausted, so the list holds one element
     * per top-level value; empty input gives an empty list, and null, undefined, unsupported and
     * reference markers each add a null element.
     */
    public static ArrayList<Object> decode(byte[] bytes) throws AmfDecodeException {
        var b = ByteBuffer.wrap(bytes);
        var out = new ArrayList<Object>();
        while (b.hasRemaining()) out.add(readValue(b));
        return out;
    }

    /**
     * Throwing here with the needed and available counts replaces the BufferUnderflowException the
     * following ByteBuffer read would otherwise raise.
     */
    public static void checkRemaining(int n, ByteBuffer b) throws AmfDecodeException {
        if (b.remaining() < n)
            throw new AmfDecodeException("truncated AMF0 value (need " + n + ", have " + b.remaining() + ")");
    }

    public static Serializable readValue(ByteBuffer b) throws AmfDecodeException {
        if (!b.hasRemaining()) throw new AmfDecodeException("truncated AMF0 value");
        // Masking gives a marker in 0..255, so the hex cases match bytes such as 0x80 instead of
        // negative values.
        var marker = b.get() & 0xff;
        switch (marker) {
            case 0x00: { // number (IEEE 754 double)
                checkRemaining(8, b);
                return b.getDouble();
            }
            case 0x01: { // boolean
                checkRemaining(1, b);
                return b.get() != 0;
            }
            case 0x02: { // string
                checkRemaining(2, b);
                // The length is an unsigned big-endian 16-bit value, so these strings hold at most
                // 65535 bytes.
                var len = b.getShort() & 0xffff;
                checkRemaining(len, b);
                var s = new byte[len];
                b.get(s);
                return new String(s, StandardCharsets.UTF_8);
            }
            case 0x03: // object
                return readObject(b);
            case 0x05, 0x06, 0x0d: // null, undefined, unsupported
                return null; // skip
            case 0x07: { // reference
                // The two-byte reference index is consumed but not resolved, so the caller sees
                // null.
                checkRemaining(2, b);
                b.getShort();
                return null;
            }
            case 0x08: { // ecma array
                // The four-byte entry count is read and ignored; entries are then read until the
                // end marker, exactly as for an object.
                checkRemaining(4, b);
                b.getInt();
                return readObject(b);
            }
            case 0x0a: { // strict array
                checkRemaining(4, b);
                var count = b.getInt();
                // Bounding the count keeps a corrupted length from preallocating a huge list
                // before any element is read.
                if (count < 0 || count > 1_000_000)
                    throw new AmfDecodeException("absurd strict array length " + count);
                var list = new ArrayList<Object>(count);
                for (var i = 0; i < count; i++) list.add(readValue(b));
                return list;
            }
            case 0x0b: { // date
                // Ten bytes are eight for the double milliseconds plus two for the skipped
                // timezone; the cast truncates, so 1500.9 becomes 1500.
                checkRemaining(10, b);
                var date = b.getDouble();
                // Skip the date's timezone
                b.getShort();
                return (long) date;
            }
            case 0x0c, 0x0f: { // long string, XML
                checkRemaining(4, b);
                var len = b.getInt();
                if (len < 0) throw new AmfDecodeException("negative string length");
                checkRemaining(len, b);
                var s = new byte[len];
                b.get(s);
                return new String(s, StandardCharsets.UTF_8);
            }
            case 0x10: { // typed object, skip the class name
                checkRemaining(2, b);
                var nameLen = b.getShort() & 0xffff;
                checkRemaining(nameLen, b);
                // The class name bytes are consumed and discarded, so a typed object decodes to
                // the same map as a plain object.
                var s = new byte[nameLen];
                b.get(s);
                return readObject(b);
            }
            default:
                throw new AmfDecodeException("unknown AMF0 marker 0x" + Integer.toString(marker, 16));
        }
    }

    public static LinkedHashMap<String, Object> readObject(ByteBuffer b)
            throws AmfDecodeException {
        var m = new LinkedHashMap<String, Object>();
        while (true) {
            checkRemaining(2, b);
            var keyLen = b.getShort() & 0xffff;
            checkRemaining(keyLen, b);
            var key = new byte[keyLen];
            b.get(key);
            var keyName = new String(key, StandardCharsets.UTF_8);
            // The string is empty exactly when keyLen is zero, because a positive byte count
            // always decodes to at least one character.
            if (keyName.length() == 0) {
                checkRemaining(1, b);
                // An empty key followed by the End-Object marker ends the
                // object; otherwise the empty key carries a value.
                if ((b.get() & 0xff) == 0x09) break;
                ((Buffer) b).position(b.position() - 1);
            }
            // A repeated key keeps its first position in the LinkedHashMap but takes the later
            // value.
            m.put(keyName, readValue(b));
        }
        return m;
    }

    // Encoder

    public static void writeInt32(java.io.ByteArrayOutputStream out, int v) {
        // Big-endian order: 0x01020304 is written as 01 02 03 04.
        out.write(v >> 24 & 0xff);
        out.write(v >> 16 & 0xff);
        out.write(v >> 8 & 0xff);
        out.write(v & 0xff);
    }

    public static void writeChunkHeader(java.io.ByteArrayOutputStream out, int fmt, int extChunkId) {
        // The header has one, two or three bytes depending on the id. With fmt 0, id 3 gives 0x03.
        // Id 100 gives fmt<<6 followed by 36. Id 400 gives fmt<<6|1 followed by 336 low byte
        // first, 0x50 then 0x01.
        if (extChunkId < 64) {
            out.write(fmt << 6 | extChunkId);
        } else if (extChunkId < 320) {
            out.write(fmt << 6);
            out.write(extChunkId - 64);
        } else {
            out.write(fmt << 6 | 1);
            var d = extChunkId - 64;
            out.write(d & 0xff);
            out.write(d >> 8);
        }
    }

    public static void writeString(java.io.ByteArrayOutputStream out, String s, boolean isValue)
            throws IOException {
        var bytes = s.getBytes(StandardCharsets.UTF_8);
        // Keys carry no marker byte; a value longer than 65535 bytes uses marker 0x0c with a
        // four-byte length, while an over-long key calls h_2.q and writes nothing.
        if (bytes.length > 0xffff) {
            if (!isValue) {
                androidx.lifecycle.h_2.q("key too long");
                return;
            }
            out.write(0x0c);
            out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
        } else {
            if (isValue) out.write(0x02);
            out.write(bytes.length >> 8 & 0xff);
            out.write(bytes.length & 0xff);
        }
        out.write(bytes);
    }

    public static void writeValue(java.io.ByteArrayOutputStream out, Object v)
            throws IOException {
        if (v == null) {
            out.write(0x05);
            return;
        }
        if (v instanceof Boolean) {
            out.write(0x01);
            out.write((Boolean) v ? 1 : 0);
            return;
        }
        // Every Number subclass is written as a double, so a long above 2^53 loses precision.
        if (v instanceof Number) {
            out.write(0x00);
            out.write(
                    ByteBuffer.allocate(8).putDouble(((Number) v).doubleValue()).array());
            return;
        }
        if (v instanceof String) {
            writeString(out, (String) v, true);
            return;
        }
        if (v instanceof java.util.Map) {
            out.write(0x03);
            for (var e : ((java.util.Map<?, ?>) v).entrySet()) {
                Object key = e.getKey();
                var value = e.getValue();
                // String.valueOf turns any key type into text, including a null key, which becomes
                // "null".
                writeString(out, String.valueOf(key), false);
                writeValue(out, value);
            }
            // These three bytes are the empty key plus 0x09 that readObject stops on.
            out.write(0);
            out.write(0);
            out.write(0x09);
            return;
        }
        if (v instanceof List) {
            out.write(0x0a);
            var lb = ByteBuffer.allocate(4);
            // The size is written as a four-byte big-endian count, which readValue reads back for
            // marker 0x0a.
            out.write(lb.putInt(((List<?>) v).size()).array());
            for (var e : (List<?>) v) writeValue(out, e);
            return;
        }
        androidx.lifecycle.h_2.q("cannot encode " + v.getClass().getName() + " as AMF0");
    }
}
