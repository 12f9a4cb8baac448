// Stand-in for kotlinx.coroutines.internal.ScopeCoroutine under its obfuscated name: the caller's continuation and context.
package v9

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class v1_2(@JvmField val a: Continuation<Any?>, @JvmField val b: CoroutineContext)
