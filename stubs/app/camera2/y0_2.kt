// Stand-in for CameraX's DeferrableSurface: a future of its Surface, closed when released.
package app.camera2

import java.util.concurrent.CompletableFuture

class y0_2 {
    @JvmField
    val surface = CompletableFuture<Any?>()

    @Volatile
    @JvmField
    var closed = false

    fun c(): CompletableFuture<Any?> = surface

    fun close() {
        closed = true
    }
}
