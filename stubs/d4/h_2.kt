// Stand-in for the suspending await of a future (kotlinx's CompletionStage.await).
package d4

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.future.await

object h_2 {
    @JvmStatic
    fun a(future: Any?, c: Continuation<Any?>): Any? =
        (suspend { (future as CompletableFuture<*>).await() }).startCoroutineUninterceptedOrReturn(c)
}
