// Stand-in for camera-pipe's merged suspend lambdas kept in this package: 8 backend shutdown, 9 availability, 11 scoped work.
package io.ktor.network.sockets

import app.connection.ConnectionStateHandler
import app.connection.z_2
import app.render.GlSurfaceHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class p_2(
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(a: Any?, completion: Any?, kind: Int) : this(a, null, null, completion, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Disconnects every camera the backend opened.
            8 -> for (camera in (a as z_2).cameras) camera.a()
            // The server's listener slot holds the flow of ids that became available.
            9 -> ((a as GlSurfaceHolder).listener as Flow<Any?>).collect(ConnectionStateHandler(0, b, c))
            else -> (a as f3.a_2).a(scope)
        }
    }
}
