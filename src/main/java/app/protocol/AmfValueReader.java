/*
 * Decodes one AMF value from a stream. A single type byte picks the AmfType, and an empty instance
 * of the matching class is built. That instance's own read method then consumes the rest of the
 * value from the same stream. Any Throwable, checked stream errors included, leaves readAmfValue
 * unwrapped through sneakyThrow.
 */
package app.protocol;

import amf.AmfArrayOrLongString;
import amf.AmfBoolean;
import amf.AmfData;
import amf.AmfDate;
import amf.AmfEcmaArray;
import amf.AmfEmptyValue;
import amf.AmfNumber;
import amf.AmfObject;
import amf.AmfString;
import amf.AmfType;
import amf.AmfXmlDocument;
import android.os.SystemClock;
import errors.Checks;
import iterators.EntryIterator;
import java.io.InputStream;
import java.util.ArrayList;
import strings.Strings;
import util.EntryList;

public abstract class AmfValueReader {
    public static AmfData readAmfValue(InputStream stream) {
        try {
            // A null stream fails here with a NullPointerException, which the catch below rethrows
            // as is.
            stream.getClass();
            int typeIndex = stream.read();
            EntryList<AmfType> types = AmfType.entries();
            EntryIterator it = new EntryIterator(types);
            AmfType typeEnum = null;
            // Linear scan over the entries; the first entry whose value() equals the type byte
            // wins.
            while (true) {
                if (it.hasNext()) {
                    final AmfType next = (AmfType) it.next();
                    if (next.value() == typeIndex) {
                        typeEnum = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            // A byte that no entry claims is decoded as a STRING rather than rejected.
            if (typeEnum == null) {
                typeEnum = AmfType.STRING;
            }
            AmfData value;
            switch (typeEnum) {
                case NUMBER:
                    value = new AmfNumber(0.0);
                    break;
                case BOOLEAN:
                    value = new AmfBoolean(false);
                    break;
                case STRING:
                    value = new AmfString();
                    break;
                case OBJECT:
                    value = new AmfObject();
                    break;
                case NULL:
                    // NULL, UNDEFINED and UNSUPPORTED all use AmfEmptyValue and are told apart by
                    // the codes 0, 1 and 2.
                    value = new AmfEmptyValue(0);
                    break;
                case UNDEFINED:
                    value = new AmfEmptyValue(1);
                    break;
                case ECMA_ARRAY:
                    value = new AmfEcmaArray();
                    break;
                case STRICT_ARRAY:
                    value = new AmfArrayOrLongString(new ArrayList());
                    break;
                case DATE:
                    // The timestamp is seeded with milliseconds since boot before read runs, and
                    // read may replace it.
                    double time = SystemClock.elapsedRealtime();
                    AmfDate date = new AmfDate();
                    value = date;
                    date.timestamp = time;
                    break;
                case LONG_STRING:
                    value = new AmfArrayOrLongString("");
                    break;
                case UNSUPPORTED:
                    value = new AmfEmptyValue(2);
                    break;
                case XML_DOCUMENT:
                    value = new AmfXmlDocument("");
                    break;
                default:
                    // Reached only for an AmfType constant that the cases above do not list.
                    Checks.invalid(Strings.concat("Unimplemented AMF data type: ", typeEnum.name()));
                    return null;
            }
            // The values set above are only defaults; read fills in the real content from the
            // stream.
            value.read(stream);
            return value;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions from the stream without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
