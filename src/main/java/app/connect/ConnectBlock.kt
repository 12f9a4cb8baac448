package app.connect

import android.util.Log
import app.camera.CameraCoroutine
import app.coroutines.IoDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Exception handler of a socket's coroutines. Case 1 (TcpSocket): a failure in the TLS coroutines
 * is logged and the socket is closed through CameraCoroutine case 1.
 */
class ConnectBlock(private val caseId: Int, private val target: Any?) : (CoroutineContext, Throwable) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(context: CoroutineContext, error: Throwable) {
        Log.e("TcpSocket", "connection error", error)
        CoroutineScope(IoDispatcher).launch(
            block = CameraCoroutine(target, null, caseId) as suspend CoroutineScope.() -> Unit,
        )
    }
}
