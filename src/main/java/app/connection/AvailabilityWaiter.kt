/*
 * Lets coroutines wait, up to a timeout, until the device with this id is reported available. Each
 * awaitAvailable call registers a fresh deferred in listeners, and code that completes those
 * deferreds wakes every current waiter. The constructor starts one coroutine in scope, and close
 * cancels scope along with it.
 */
package app.connection

import app.render.GlSurfaceHolder
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class AvailabilityWaiter(server: GlSurfaceHolder, id: String) : AutoCloseable
{
  // The scope runs on the surface handle's dispatcher, and its Job is a child of the holder's
  // display job, so cancelling that job also cancels this scope.
  val scope = CoroutineScope((server.surfaceHandle as CameraThreads).dispatcher + Job(server.display as Job?))

  // A copy-on-write list lets waiters be added and removed while other code iterates the list to
  // complete them.
  val listeners = CopyOnWriteArrayList<CompletableDeferred<Unit>>()

  init
  {
    scope.launch(block = io.ktor.network.sockets.p_2(server, id, this, null, 9))
  }

  suspend fun awaitAvailable(timeout: Long): Boolean
  {
    val waiter = CompletableDeferred<Unit>()
    listeners.add(waiter)
    try {
      // withTimeoutOrNull yields null on timeout, giving false; a completed waiter yields Unit,
      // giving true.
      return withTimeoutOrNull(timeout) { waiter.await() } != null
    } finally {
      // Removing the waiter after any outcome, cancellation included, keeps waiters from piling up.
      listeners.remove(waiter)
    }
  }

  override fun close(): Unit
  { scope.cancel() }
}
