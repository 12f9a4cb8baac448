// Stand-in for kotlinx-coroutines' CoroutineExceptionHandler { context, exception -> ... } under a renamed class.
package app.socket

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineScopeAdapter(private val block: (CoroutineContext, Throwable) -> Unit) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = block(context, exception)
}
