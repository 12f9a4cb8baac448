// Stand-in for CameraX's ListFuture: the list of its futures' values; without allMustSucceed a failed one gives null.
package m0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Cancelling this future leaves the listed futures running in this stub, unlike CameraX's
 * ListFuture, which cancels them.
 */
class i_2(futures: List<*>, allMustSucceed: Boolean, executor: Executor) : CompletableFuture<List<Any?>>() {
    init {
        val values = arrayOfNulls<Any?>(futures.size)
        val left = AtomicInteger(futures.size)
        if (futures.isEmpty()) {
            complete(emptyList())
        }
        futures.forEachIndexed { n, future ->
            (future as CompletableFuture<*>).whenCompleteAsync({ value, failure ->
                if (failure != null && allMustSucceed) {
                    completeExceptionally(failure)
                } else {
                    values[n] = if (failure == null) value else null
                    if (left.decrementAndGet() == 0) {
                        complete(values.toList())
                    }
                }
            }, executor)
        }
    }
}
