// Stand-in for camera-pipe's Camera2Backend: the threads it runs on and the cameras it opened.
package app.connection

import java.util.concurrent.CopyOnWriteArrayList

class z_2(@JvmField val a: CameraThreads, @JvmField val b: CameraThreads) {
    @JvmField
    val cameras = CopyOnWriteArrayList<i_2>()
}
