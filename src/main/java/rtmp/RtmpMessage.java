package rtmp;

import codec.VideoCodec;

/** Settings of an RTMP session. */
public final class RtmpMessage {
    public VideoCodec videoCodec = VideoCodec.H264;
}
