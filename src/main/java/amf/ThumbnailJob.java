package amf;

import java.util.List;

/** One off-preview keyframe (codec data prepended) to be decoded into a JPEG thumbnail. */
public final class ThumbnailJob {
    public final String mimeType;
    public final List<byte[]> codecSpecificData;
    public final int width;
    public final int height;
    public final byte[] data;
    public final long timestampMs;

    public ThumbnailJob(String mimeType, List<byte[]> codecSpecificData, int width, int height, byte[] data, long timestampMs) {
        this.mimeType = mimeType;
        this.codecSpecificData = codecSpecificData;
        this.width = width;
        this.height = height;
        this.data = data;
        this.timestampMs = timestampMs;
    }
}
