// Stand-in for camera-pipe's camera source: its status flow and its error events.
package app.connection

import app.device.DeviceStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class DeviceSource {
    @JvmField
    val state = MutableStateFlow<Any?>(DeviceStatus.OPENING)

    @JvmField
    val events = MutableSharedFlow<Any?>(extraBufferCapacity = 16)
}
