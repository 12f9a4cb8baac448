// Hand-on to kotlinx-coroutines' CompletableDeferred<Unit>.
package app.sync

import kotlinx.coroutines.CompletableDeferred

class CompletionSignal {
    private val deferred = CompletableDeferred<Unit>()

    fun isDone() = deferred.isCompleted

    fun complete(value: Unit) = deferred.complete(value)
}
