// Stand-in for CameraX's CameraXExecutors: a is the direct executor.
package app.protocol

import executors.DirectExecutor
import java.util.concurrent.Executor

object qa {
    @JvmStatic
    fun a(): Executor = DirectExecutor(0)
}
