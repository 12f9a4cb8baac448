// The camera-id text helper under a second name (DeviceId.toText).
package app.ids

import app.device.DeviceId

object CameraIds {
    @JvmStatic
    fun describe(id: String): String = DeviceId.toText(id)
}
