// Stand-in for camera-pipe's merged camera-state predicates: 1 the closed state, 3 any state past the
// unopened one, 4 a device state that ends opening.
package app.filters

import app.connection.x1_2
import app.device.DeviceClosed
import app.device.DeviceOpened

class StatePredicate(arity: Int, completion: Any?, private val kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?): Boolean = when (kind) {
        1 -> state is v.n1_2
        3 -> state !is x1_2
        else -> state is DeviceOpened || state is DeviceClosed
    }
}
