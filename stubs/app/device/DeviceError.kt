// Stand-in for camera-pipe's CameraError: the camera2 error code a connection closed with.
package app.device

class DeviceError(@JvmField val code: Int) {
    companion object {
        @JvmStatic
        fun describe(code: Int): String = when (code) {
            1 -> "ERROR_CAMERA_IN_USE"
            2 -> "ERROR_CAMERA_LIMIT_EXCEEDED"
            3 -> "ERROR_CAMERA_DISABLED"
            4 -> "ERROR_CAMERA_DEVICE"
            5 -> "ERROR_CAMERA_SERVICE"
            6 -> "ERROR_CAMERA_DISCONNECTED"
            else -> "UNKNOWN($code)"
        }
    }
}
