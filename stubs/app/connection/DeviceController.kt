// Stand-in for camera-pipe's capture-session controller: binds an opened connection and stops it.
package app.connection

import kotlinx.coroutines.CoroutineScope

class DeviceController(@JvmField val scope: CoroutineScope) {
    @JvmField
    val lock = Any()

    @JvmField
    var state = ControllerState.IDLE

    @JvmField
    var activeConnection: Any? = null

    fun stop() {
        synchronized(lock) {
            activeConnection = null
            state = ControllerState.CLOSED
        }
    }

    suspend fun makeCurrent() {
        synchronized(lock) {
            if (activeConnection != null && state == ControllerState.IDLE) {
                state = ControllerState.ACTIVE
            }
        }
    }
}
