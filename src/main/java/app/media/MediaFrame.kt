package app.media

import java.nio.ByteBuffer

/** One encoded frame as the encoder gave it; timestamp in microseconds. */
class MediaFrame(
    @JvmField val data: ByteBuffer,
    @JvmField val timestamp: Long,
    @JvmField val isKeyFrame: Boolean,
    @JvmField val trackType: MediaTrackType,
)
