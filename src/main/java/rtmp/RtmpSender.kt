/*
 * Drains a frame queue on a coroutine and routes each frame by track type to an audio or a video
 * FrameSender. For every packet a sender hands back, it adds the packet size to the byte count and
 * notifies an optional listener. The loop runs while the scope is active and running is true, and
 * a failure ends it and clears running.
 */
package rtmp

import android.util.Log
import app.audio.AudioSender
import app.camera.BaseSender
import app.core.Host
import app.listener.SendFrameBlock
import app.log.logt
import app.media.MediaFrame
import app.media.MediaTrackType
import app.protocol.FrameSender
import video.NalPacket
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class RtmpSender(
    host: Host,
    @JvmField val settings: RtmpSettings
) : BaseSender(host, "RtmpSender") {
    var frameListener: SendFrameBlock? = null
    var audioSender: FrameSender = AudioSender()
    @JvmField var videoSender: FrameSender = NalPacket(0)

    override suspend fun runSending() {
        var err: Throwable? = null
        // The first failure, including one from sendFrame, ends the loop, so one failed frame stops
        // all sending.
        while (scope.isActive && running) {
            try {
                val frame = withContext(EmptyCoroutineContext) { frameQueue.take() }
                sendFrame(frame) {
                    bytesSent.addAndGet(it.data.size.toLong())
                    frameListener?.invoke(it)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown rather than stored, so the coroutine ends as cancelled
                // instead of being logged as a send error.
                if (e is CancellationException) throw e
                err = e
                break
            }
        }
        // A normal exit through running turning false returns quietly without logging; scope
        // cancellation is passed on above.
        if (err == null) return
        logt.error { "RtmpSender - runSending error" }
        Log.e(tag, "send error: ", err)
        running = false
    }

    override fun setMuted(muted: Boolean) {
        audioSender.setMuted(muted)
        videoSender.setMuted(muted)
    }

    suspend fun sendFrame(frame: MediaFrame?, block: SendFrameBlock) {
        // A null frame is skipped without invoking block, so nothing is counted for it.
        if (frame == null) return
        // Any track type other than VIDEO or AUDIO throws, and runSending treats that as a failure
        // that stops sending.
        when (frame.trackType) {
            MediaTrackType.VIDEO -> videoSender.send(frame) { block(it) }
            MediaTrackType.AUDIO -> audioSender.send(frame) { block(it) }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
