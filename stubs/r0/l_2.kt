// Stand-in for a kotlinx channel under an obfuscated name: r is send, B is receive.
package r0

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.Channel

class l_2(@JvmField val a: Channel<Any?> = Channel(Channel.UNLIMITED)) {
    fun r(value: Any?, c: Continuation<Any?>): Any? = (suspend { a.send(value) }).startCoroutineUninterceptedOrReturn(c)

    fun B(c: Continuation<Any?>): Any? = (suspend { a.receive() }).startCoroutineUninterceptedOrReturn(c)
}
