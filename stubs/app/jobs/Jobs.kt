// Hand-on to kotlinx-coroutines: scopes and awaited results under the names TlsContinuation uses.
package app.jobs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.CoroutineContext

typealias Scope = CoroutineScope

class JobCore(private val deferred: Deferred<Any?>) {
    suspend fun awaitResult(): Any? = deferred.await()
}

object Scopes {
    @JvmStatic
    fun ensureActive(context: CoroutineContext) = context.ensureActive()

    @JvmStatic
    suspend fun runScoped(block: suspend Scope.() -> Any?): Any? = coroutineScope(block)
}
