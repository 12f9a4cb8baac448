// Stand-in for camera-pipe's request control of a use-case camera: keeps the capture parameters,
// template, listeners and stream lists that its requests are built from.
package app.camera

import app.camera2.RequestListener
import app.jobs.JobCore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

class CameraController {
    @JvmField
    val parameters = HashMap<Any?, Any?>()
    @JvmField
    var template: RequestTemplate? = null
    @JvmField
    val listeners = LinkedHashSet<RequestListener>()
    @JvmField
    var streams: List<List<*>> = emptyList()

    fun applyAsync(values: Map<*, *>, template: RequestTemplate, listener: RequestListener): JobCore {
        update(values, template, listener)
        return JobCore(CompletableDeferred<Any?>(HashMap(parameters)))
    }

    fun updateAsync(values: Map<*, *>, template: RequestTemplate, listener: RequestListener): Job {
        update(values, template, listener)
        return Job().apply { complete() }
    }

    fun configureAsync(first: List<*>, second: List<*>, third: List<*>): JobCore {
        streams = listOf(first, second, third)
        return JobCore(CompletableDeferred<Any?>(streams))
    }

    private fun update(values: Map<*, *>, template: RequestTemplate, listener: RequestListener) {
        parameters.putAll(values)
        this.template = template
        listeners.add(listener)
    }

    companion object {
        @JvmStatic
        fun processorOf(controller: CameraController): CameraController = controller
    }
}
