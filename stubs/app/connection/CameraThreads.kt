// Stand-in for camera-pipe's Threads: the camera dispatcher and the scopes that run on it.
package app.connection

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class CameraThreads(@JvmField val dispatcher: CoroutineDispatcher) {
    @JvmField
    val a: CoroutineScope = CoroutineScope(dispatcher + SupervisorJob())

    @JvmField
    val e: CoroutineScope = CoroutineScope(dispatcher + SupervisorJob())
}
