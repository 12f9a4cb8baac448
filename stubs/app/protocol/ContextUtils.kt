// Stand-in for kotlin-stdlib's CoroutineContext.plus under a renamed holder.
package app.protocol

import kotlin.coroutines.CoroutineContext

object ContextUtils {
    @JvmStatic
    fun combine(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
