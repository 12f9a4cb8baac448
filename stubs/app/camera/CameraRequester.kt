// Stand-in for camera-pipe's request submitter: keeps each submitted request in order.
package app.camera

import app.camera2.RequestListener
import kotlinx.coroutines.Job

class CameraRequester {
    class Request(@JvmField val template: RequestTemplate, @JvmField val parameters: Map<*, *>, @JvmField val listener: RequestListener)

    @JvmField
    val submitted = ArrayList<Request>()

    companion object {
        @JvmStatic
        fun submit(requester: CameraRequester, template: RequestTemplate, parameters: Map<*, *>, listener: RequestListener): Job {
            synchronized(requester.submitted) { requester.submitted.add(Request(template, parameters, listener)) }
            return Job().apply { complete() }
        }
    }
}
