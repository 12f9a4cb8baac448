package app.camera

import camera.preview.RenderState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspend block of the preview; kind 17 is the forced-render loop. It never touches GL: task
 * queues the draw on the preview's GL thread.
 */
class SuspendBlock(
    @JvmField val state: RenderState,
    @JvmField val task: () -> Any?,
    completion: Continuation<*>?,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // While running, a frame older than one interval (or none yet) gets a forced draw.
        try {
            while (state.running) {
                if (System.currentTimeMillis() - state.startTime >= FRAME_MS) {
                    task()
                }
                delay(FRAME_MS)
            }
        } finally {
            state.stopped = true
        }
    }

    companion object {
        const val FRAME_MS = 33L
    }
}
