package app.protocol

import app.listener.SendFrameBlock
import app.media.MediaFrame

/** Turns frames of one track into FLV tag bodies, handed to the callback one by one. */
interface FrameSender {
    fun setMuted(muted: Boolean)

    suspend fun send(frame: MediaFrame, callback: SendFrameBlock)
}
