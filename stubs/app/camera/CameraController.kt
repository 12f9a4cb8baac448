// Stand-in for camera-pipe's request control of a use-case camera: applying merges the capture
// parameters, and each request completes at once.
package app.camera

import app.camera2.RequestListener
import app.jobs.JobCore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

class CameraController {
    @JvmField
    val parameters = HashMap<Any?, Any?>()

    fun applyAsync(values: Map<*, *>, template: RequestTemplate, listener: RequestListener): JobCore {
        parameters.putAll(values)
        return JobCore(CompletableDeferred<Any?>(HashMap(parameters)))
    }

    fun updateAsync(values: Map<*, *>, template: RequestTemplate, listener: RequestListener): Job {
        parameters.putAll(values)
        return Job().apply { complete() }
    }

    fun configureAsync(first: List<*>, second: List<*>, third: List<*>): JobCore =
        JobCore(CompletableDeferred<Any?>(listOf(first, second, third)))

    companion object {
        @JvmStatic
        fun processorOf(controller: CameraController): CameraController = controller
    }
}
