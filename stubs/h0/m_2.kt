// Stand-in for a camera-pipe object whose suspending work a runs.
package h0

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class m_2(private val work: suspend () -> Unit) {
    companion object {
        @JvmStatic
        fun a(target: m_2, c: Continuation<Any?>): Any? = target.work.startCoroutineUninterceptedOrReturn(c)
    }
}
