// Hand-on to kotlinx-coroutines: the step that takes a Mutex.
package app.steps

import kotlinx.coroutines.sync.Mutex

object LockSteps {
    @JvmField
    val acquire: suspend (Mutex) -> Unit = { it.lock(null) }
}
