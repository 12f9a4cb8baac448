package app.camera

import app.core.Host
import app.coroutines.IoDispatcher
import app.media.MediaFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation

/**
 * Sends the frames put into [frameQueue] from its own scope. start runs runSending and, beside it,
 * the bitrate report of CameraCoroutine case 0, once a second, of the bytes counted in [bytesSent].
 */
abstract class BaseSender(host: Host, val tag: String) {
    @Volatile
    var running = false

    val scope = CoroutineScope(IoDispatcher)

    val frameQueue: BlockingQueue<MediaFrame> = LinkedBlockingQueue(200)

    val bytesSent = AtomicLong(0)

    val bitrateManager = BitrateManager(host)

    abstract suspend fun runSending()

    abstract fun setMuted(muted: Boolean)

    @Suppress("UNCHECKED_CAST")
    fun start() {
        running = true
        scope.launch { runSending() }
        scope.launch(block = CameraCoroutine(this, null, 0) as suspend CoroutineScope.() -> Unit)
    }
}

/** Reports the bits sent in the last second to the host. */
class BitrateManager(private val host: Host) {
    fun a(bits: Long, continuation: Continuation<Any?>): Any? {
        host.onNewBitrate(bits)
        return Unit
    }
}
