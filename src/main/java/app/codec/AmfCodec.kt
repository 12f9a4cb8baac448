package app.codec

import app.camera.CameraCoroutine
import app.coroutines.IoDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.io.OutputStream

/** Writes AMF bytes to a blocking stream, each write on the IO dispatcher (CameraCoroutine case 2). */
class AmfCodec(val output: OutputStream) {
    @Suppress("UNCHECKED_CAST")
    suspend fun writeByte(value: Int) {
        withContext(IoDispatcher, CameraCoroutine(this, value, null) as suspend CoroutineScope.() -> Unit)
    }
}
