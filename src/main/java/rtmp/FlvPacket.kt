package rtmp

import app.media.MediaTrackType

/** The body of one FLV audio or video tag, timestamp in milliseconds. */
class FlvPacket(
    @JvmField val data: ByteArray,
    @JvmField val timestamp: Long,
    @JvmField val type: MediaTrackType,
)
