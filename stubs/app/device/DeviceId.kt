// Stand-in for camera-pipe's CameraId value class.
package app.device

data class DeviceId(val value: String) {
    companion object {
        @JvmStatic
        fun toText(id: String): String = "Camera $id"
    }
}
