package rtmp;

import codec.VideoCodec;

/** Settings of an RTMP session. */
public final class RtmpSettings {
    public VideoCodec videoCodec = VideoCodec.H264;
}
