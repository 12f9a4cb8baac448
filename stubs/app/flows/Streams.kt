// Stand-in for kotlinx's Flow.first(predicate), the same as y9.h0_2.i.
package app.flows

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object Streams {
    suspend fun first(flow: Any?, predicate: Any?): Any? =
        suspendCoroutineUninterceptedOrReturn { y9.h0_2.i(flow, predicate, it) }
}
