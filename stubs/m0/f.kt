// Stand-in for CameraX's Futures: d is nonCancellationPropagating.
package m0

import java.util.concurrent.CompletableFuture

object f {
    @JvmStatic
    fun d(future: Any?): CompletableFuture<Any?> = (future as CompletableFuture<Any?>).copy()
}
