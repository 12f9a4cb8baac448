// Stand-in for CameraX's CameraXExecutors: a is the direct executor.
package app.protocol

import app.tasks.Tasks
import java.util.concurrent.Executor

object qa {
    @JvmStatic
    fun a(): Executor = Tasks.DIRECT_EXECUTOR
}
