// Stand-in for kotlinx.coroutines.CompletableDeferred() under its obfuscated name.
package v9

import kotlinx.coroutines.CompletableDeferred

class n_2 : e0_2(CompletableDeferred()) {
    fun complete(value: Any?): Boolean = (a as CompletableDeferred<Any?>).complete(value)
}
