// Stand-in for ktor-network's createTimeout/Timeout: a runs onTimeout after ms unless b comes first; d is the timer job.
package app.protocol

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timeout(
    private val scope: CoroutineScope,
    private val name: String,
    private val ms: Long,
    private val onTimeout: suspend () -> Unit,
) {
    var d: Job? = null

    fun a() {
        d?.cancel()
        d = scope.launch(CoroutineName(name)) {
            delay(ms)
            onTimeout()
        }
    }

    fun b() {
        d?.cancel()
    }
}

fun createTimeout(scope: CoroutineScope, name: String, ms: Long, onTimeout: suspend () -> Unit) =
    Timeout(scope, name, ms, onTimeout)
