// Hand-on to kotlin.coroutines.intrinsics.
package app.protocol

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object CoroutineStarts {
    @JvmStatic
    fun <R, T> startUninterceptedOrReturn(block: suspend (R) -> T, receiver: R, completion: Continuation<T>): Any? =
        block.startCoroutineUninterceptedOrReturn(receiver, completion)

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()
}
