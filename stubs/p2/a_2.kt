// Stand-in for camera-pipe's merged flow collectors: kind 2 keeps each value in its p0_2.
package p2

import app.connection.p0_2
import kotlinx.coroutines.flow.FlowCollector

class a_2(private val kind: Int, private val target: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            else -> (target as p0_2).value = value
        }
    }
}
