// Stand-in for camera-pipe's request submitter: each submitted request completes at once.
package app.camera

import app.camera2.RequestListener
import kotlinx.coroutines.Job

class CameraRequester {
    companion object {
        @JvmStatic
        fun submit(requester: CameraRequester, template: RequestTemplate, parameters: Map<*, *>, listener: RequestListener): Job =
            Job().apply { complete() }
    }
}
