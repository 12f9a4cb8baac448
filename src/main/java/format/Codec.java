package format;

/** Video stream types of the MPEG-TS muxer. */
public enum Codec {
    AVC,
    HEVC,
    AV1
}
