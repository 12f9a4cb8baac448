// Stand-in for kotlinx.coroutines.Job under its obfuscated name: z is join, c is cancel.
package v9

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException

class u1_2(@JvmField val a: Job) {
    fun z(c: Continuation<Any?>): Any? = (suspend { a.join() }).startCoroutineUninterceptedOrReturn(c)

    fun c(cause: CancellationException?) = a.cancel(cause)
}
