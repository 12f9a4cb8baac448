/*
 * Maps a VideoCodec to the muxer's Codec: H265 to HEVC, AV1 to AV1, and any other value to AVC.
 */
package common;

import codec.VideoCodec;
import format.Codec;

public final class CodecMapper {
    private CodecMapper() {
    }

    public static Codec toCodec(VideoCodec codec) {
        switch (codec) {
            case H265:
                return Codec.HEVC;
            case AV1:
                return Codec.AV1;
            default:
                return Codec.AVC;
        }
    }
}
