/*
 * Wraps each encoded audio frame in a tag body made of two header bytes and the payload. The body
 * is passed on with the microsecond timestamp cut to milliseconds, so 1,500,000 becomes 1500. The
 * volatile flag lets setMuted from another thread stop send at once.
 */
package app.audio

import app.listener.SendFrameBlock
import app.media.MediaFrame
import app.media.MediaTrackType
import app.protocol.FrameSender
import rtmp.FlvPacket

/** AAC audio tags of raw frames; while muted, frames are dropped. */
class AudioSender : FrameSender {
    @Volatile
    private var muted = false

    override fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override suspend fun send(frame: MediaFrame, callback: SendFrameBlock) {
        if (muted) return
        val data = frame.data.duplicate()
        val body = ByteArray(data.remaining() + 2)
        body[0] = 0xAF.toByte()
        body[1] = 1
        data.get(body, 2, body.size - 2)
        callback(FlvPacket(body, frame.timestamp / 1000, MediaTrackType.AUDIO))
    }
}
