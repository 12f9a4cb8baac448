package amf;

import java.io.ByteArrayOutputStream;

/** Reassembly state for one incoming chunk stream. */
public final class ChunkStream {
    public long timestamp;
    public long timestampDelta;
    public int length;
    public int typeId;
    public int streamId;
    public boolean extendedTimestamp;
    public ByteArrayOutputStream buffer;
}
