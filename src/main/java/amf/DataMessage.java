package amf;

/** A message carrying a raw payload. */
public final class DataMessage extends StreamCodecs {
    /** Raw payload. */
    public final byte[] data;
    /** Message stream id. */
    public final int messageStreamId;
    public final boolean amf3;

    /**
     * The payload array is stored as given, so later changes by the caller show here.
     */
    public DataMessage(String name, boolean amf3, int messageStreamId, byte[] data) {
        this.amf3 = amf3;
        this.messageStreamId = messageStreamId;
        this.data = data;
    }
}
