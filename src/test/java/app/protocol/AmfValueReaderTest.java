/*
 * Checks that the AMF0 reader turns each type marker into its typed AmfData class. The first test
 * writes values with Amf0Codec and reads them back from one stream, so writer and reader must
 * agree on every layout for the reads to stay aligned. The second test feeds hand-built bytes for
 * markers the writer does not emit, then malformed input. encode concatenates the encoded values;
 * bytes keeps only the low 8 bits of each int.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import amf.Amf0Codec;
import amf.AmfArrayOrLongString;
import amf.AmfBoolean;
import amf.AmfData;
import amf.AmfDate;
import amf.AmfEcmaArray;
import amf.AmfEmptyValue;
import amf.AmfNumber;
import amf.AmfObject;
import amf.AmfString;
import amf.AmfXmlDocument;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmfValueReaderTest {
    private static ByteArrayInputStream encode(Object... values) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object value : values) {
            Amf0Codec.writeValue(out, value);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static ByteArrayInputStream bytes(int... values) {
        byte[] b = new byte[values.length];
        // The cast keeps the low 8 bits, so 0xE8 becomes -24 and still reads back as that byte.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return new ByteArrayInputStream(b);
    }

    @Test
    public void valuesWrittenByAmf0CodecReadBackTyped() throws Exception {
        Map<String, Object> command = new LinkedHashMap<>();
        command.put("app", "live");
        command.put("tcUrl", "rtmp://127.0.0.1/live");
        command.put("fpad", false);
        // 70000 characters exceed 65535, the most a two-byte AMF0 string length can hold, so the
        // writer needs the long-string form.
        char[] big = new char[70000];
        Arrays.fill(big, 'x');
        ByteArrayInputStream in = encode("connect", 1.0, command, null, true, Arrays.asList(2.5, "a"), new String(big));

        assertEquals("connect", ((AmfString) AmfValueReader.readAmfValue(in)).value);
        assertEquals(1.0, ((AmfNumber) AmfValueReader.readAmfValue(in)).value, 0);
        AmfObject object = (AmfObject) AmfValueReader.readAmfValue(in);
        // The keys come back in the order of the LinkedHashMap they were written from.
        assertEquals(Arrays.asList("app", "tcUrl", "fpad"), Arrays.asList(object.properties.keySet().toArray()));
        assertEquals("rtmp://127.0.0.1/live", ((AmfString) object.properties.get("tcUrl")).value);
        assertEquals(false, ((AmfBoolean) object.properties.get("fpad")).value);
        // null reads as an empty value of kind 0; undefined is kind 1 and an unsupported marker is
        // kind 2, as tested below.
        assertEquals(0, ((AmfEmptyValue) AmfValueReader.readAmfValue(in)).kind);
        assertTrue(((AmfBoolean) AmfValueReader.readAmfValue(in)).value);
        AmfArrayOrLongString array = (AmfArrayOrLongString) AmfValueReader.readAmfValue(in);
        assertEquals(2.5, ((AmfNumber) array.items.get(0)).value, 0);
        assertEquals("a", ((AmfString) array.items.get(1)).value);
        assertEquals(70000, ((AmfArrayOrLongString) AmfValueReader.readAmfValue(in)).value.length());
        // -1 shows every written byte was consumed and none was left over.
        assertEquals(-1, in.read());
    }

    @Test
    public void typesAmf0CodecDoesNotWrite() throws Exception {
        // ECMA array (count 1, not trusted), undefined, date, XML, unsupported
        ByteArrayInputStream in = bytes(
                0x08, 0, 0, 0, 7, 0, 1, 'k', 0x02, 0, 1, 'v', 0, 0, 0x09,
                0x06,
                0x0B, 0x42, 0x77, 0x48, 0x76, 0xE8, 0, 0, 0, 0, 0,
                0x0F, 0, 0, 0, 3, '<', 'a', '>',
                0x0D);
        // The reader goes by the empty key and 0x09 end marker rather than the header's entry
        // count, so exactly one pair is read.
        AmfEcmaArray ecma = (AmfEcmaArray) AmfValueReader.readAmfValue(in);
        assertEquals("v", ((AmfString) ecma.properties.get("k")).value);
        assertEquals(1, ((AmfEmptyValue) AmfValueReader.readAmfValue(in)).kind);
        // After the 0x0B marker come eight bytes of double and two time zone bytes; only the
        // double is checked.
        assertEquals(1.6e12, ((AmfDate) AmfValueReader.readAmfValue(in)).timestamp, 0);
        // The XML marker takes a four-byte length, here 3.
        assertEquals("<a>", ((AmfXmlDocument) AmfValueReader.readAmfValue(in)).value);
        AmfData unsupported = AmfValueReader.readAmfValue(in);
        // The 0x0D marker is returned as an empty value of kind 2 rather than thrown on.
        assertEquals(2, ((AmfEmptyValue) unsupported).kind);

        // object end outside an object has no reader; a cut-off number ends the stream
        try {
            // An object end marker read as a value throws, with the marker's name in the message.
            AmfValueReader.readAmfValue(bytes(0x09));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unimplemented AMF data type: OBJECT_END", e.getMessage());
        }
        try {
            // A number needs eight bytes after its marker; only two are present, so reading hits
            // the end of the stream.
            AmfValueReader.readAmfValue(bytes(0x00, 0x3F, 0xF0));
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof EOFException);
        }
    }
}
