// Stand-in for camera-pipe's connection collectors: variant 0 takes the source's status, 1 its errors.
package app.connection

import app.device.DeviceError
import app.device.DeviceStatus
import kotlinx.coroutines.flow.FlowCollector

class ConnectionCollector(private val connection: DeviceSession, private val variant: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        synchronized(connection.stateLock) {
            if (!connection.isClosed()) {
                if (variant == 0) {
                    connection.status = value as DeviceStatus
                    connection.updateState()
                } else {
                    connection.lastError = value as DeviceError
                }
            }
        }
    }
}
