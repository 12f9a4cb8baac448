// Stand-in for camera-pipe's UseCaseCamera: its executor holder and lazily made surface manager.
package app.camera2

class TaskHandle(
    @JvmField val executorHolder: ExecutorHolder,
    @JvmField val surfaceManager: Lazy<UseCaseSurfaceManager>,
)
