// Stand-in for camera-pipe's camera connection: its source, subscription, controller, status and close error.
package app.connection

import app.device.DeviceError
import app.device.DeviceStatus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow

class DeviceSession(@JvmField val source: DeviceSource) {
    @JvmField
    val stateLock = Any()

    @JvmField
    var subscription: Subscription? = null

    @JvmField
    var handler: DeviceController? = null

    @JvmField
    var lastError: DeviceError? = null

    @JvmField
    var status = DeviceStatus.OPENING

    @JvmField
    val statusSignal = Signal()

    @JvmField
    val states = MutableStateFlow(DeviceStatus.OPENING)

    fun isClosed(): Boolean =
        status == DeviceStatus.CLOSED || status == DeviceStatus.DISCONNECTED || status == DeviceStatus.ERROR

    fun updateState() {
        states.value = status
    }

    class Signal {
        @JvmField
        val fired = CompletableDeferred<Unit>()

        fun fire() {
            fired.complete(Unit)
        }
    }
}
