package app.peer

import codec.VideoCodec
import format.OutputFrame
import packetizer.VideoPacketizer

class SrtConfig {
    @JvmField
    var videoCodec = VideoCodec.H264
}

/** The sending side of an SRT session: the video stream's parameter sets and the queue of frames. */
class SrtTransport {
    @JvmField
    val socket = VideoPacketizer()

    @JvmField
    val config = SrtConfig()

    var ops: StreamingOps? = null

    private val queue = ArrayList<OutputFrame>()

    suspend fun sendFrame(frame: OutputFrame?, timestamp: Int?) {
        synchronized(queue) { queue.add(frame!!) }
        flushQueue()
    }

    /** Sends the queued frames once the session is connected; until then they wait. */
    suspend fun flushQueue() {
        val ops = ops ?: return
        val frames = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
        ops.collectFrames(frames, null)
    }
}
