// Stand-in for camera-pipe's Camera2 device opener: opens the device through CameraManager and
// reports its states on a flow.
package app.device

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import app.callbacks.OpenCallback
import kotlinx.coroutines.flow.MutableStateFlow

class OpenConfig(@JvmField val cameraManager: CameraManager, @JvmField val handler: Handler?)

class DeviceOpened(@JvmField val camera: CameraDevice)

class DeviceClosed(@JvmField val error: Int?)

class OpenedDevice(@JvmField val camera: CameraDevice?, @JvmField val device: CameraStates?)

class CameraStates : CameraDevice.StateCallback() {
    @JvmField
    val states = MutableStateFlow<Any?>(null)

    override fun onOpened(camera: CameraDevice) {
        states.value = DeviceOpened(camera)
    }

    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        states.value = DeviceClosed(null)
    }

    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        states.value = DeviceClosed(error)
    }
}

class OpenAttempt(@JvmField val device: CameraStates?)

class CameraOpener {
    fun open(cameraId: String, config: OpenConfig, callback: OpenCallback): OpenAttempt {
        val device = CameraStates()
        return try {
            config.cameraManager.openCamera(cameraId, device, config.handler)
            OpenAttempt(device)
        } catch (e: Exception) {
            OpenAttempt(null)
        }
    }
}
