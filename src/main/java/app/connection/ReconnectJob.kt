/*
 * Wraps a controller call as a suspend block for scope.launch. Kind 0 and every other kind both
 * call makeCurrent on the controller.
 */
package app.connection

import kotlinx.coroutines.CoroutineScope

class ReconnectJob(private val controller: DeviceController,
                   private val kind: Int) : suspend (CoroutineScope) -> Unit
{
  override suspend fun invoke(scope: CoroutineScope)
  {
      when (kind) {
          0 -> controller.makeCurrent()
          else -> controller.makeCurrent()
      }
  }
}
