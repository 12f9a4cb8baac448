// Stand-in for a kotlinx Flow under an obfuscated name: r is collect.
package app.connection

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowSource(@JvmField val a: Flow<Any?>) {
    fun r(collector: Any?, c: Continuation<Any?>): Any? =
        (suspend { a.collect(collector as FlowCollector<Any?>) }).startCoroutineUninterceptedOrReturn(c)
}
