/*
 * Holds a message's type id, chunk stream id, timestamp and message stream id, with its full
 * payload kept as the given array, not copied.
 */
package amf;

/** One reassembled RTMP message. */
public final class RtmpMessage {
    public final int typeId;
    public final int chunkStreamId;
    public final long timestamp;
    public final int streamId;
    public final byte[] payload;

    public RtmpMessage(int typeId, int chunkStreamId, long timestamp, int streamId, byte[] payload) {
        this.typeId = typeId;
        this.chunkStreamId = chunkStreamId;
        this.timestamp = timestamp;
        this.streamId = streamId;
        this.payload = payload;
    }
}
