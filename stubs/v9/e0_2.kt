// Stand-in for kotlinx.coroutines.Deferred under its obfuscated name: r is await.
package v9

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Deferred

open class e0_2(@JvmField val a: Deferred<Any?>) {
    fun r(c: Continuation<Any?>): Any? = (suspend { a.await() }).startCoroutineUninterceptedOrReturn(c)
}
