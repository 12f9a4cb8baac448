// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda under its obfuscated name: j is create, m is invokeSuspend.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package b9

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

abstract class j_2(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion) {
    abstract fun j(value: Any?, completion: Continuation<Any?>?): Continuation<Any?>

    abstract fun m(result: Any?): Any?

    final override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        j(value, completion as Continuation<Any?>) as Continuation<Unit>

    final override fun invokeSuspend(result: Result<Any?>): Any? = m(result.value)
}
