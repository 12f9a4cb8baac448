/*
 * Checked error for malformed AMF0 input, carrying only a message.
 */
package amf;

/** Malformed AMF0 data. */
public final class AmfDecodeException extends Exception {
    public AmfDecodeException(String message) {
        super(message);
    }
}
