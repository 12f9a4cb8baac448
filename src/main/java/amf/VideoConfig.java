package amf;

import java.util.List;

/** A sequence header: the codec data as Annex B buffers and the NALU length size of the frames. */
public final class VideoConfig extends VideoUnit {
    public final String mimeType;
    public final List<byte[]> codecSpecificData;
    public final int nalLengthSize;

    public VideoConfig(String mimeType, List<byte[]> codecSpecificData, int nalLengthSize) {
        this.mimeType = mimeType;
        this.codecSpecificData = codecSpecificData;
        this.nalLengthSize = nalLengthSize;
    }
}
