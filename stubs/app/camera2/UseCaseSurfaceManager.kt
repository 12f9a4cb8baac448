// Stand-in for camera-pipe's UseCaseSurfaceManager: its lock, pending setup, surface listener and stopping future.
package app.camera2

import v9.e0_2
import v9.n_2
import v9.u1_2

class UseCaseSurfaceManager(private val surfaces: List<y0_2>) {
    @JvmField
    val e = Any()

    @JvmField
    var i: e0_2? = null

    @JvmField
    var f: u1_2? = null

    @JvmField
    val c = Listener()

    @JvmField
    var h: Any? = null

    // Releases the surfaces, then completes the stopping future stored in i.
    fun e() {
        for (surface in surfaces) {
            surface.close()
        }
        (i as n_2).complete(Unit)
    }

    class Listener {
        @Volatile
        @JvmField
        var active = true

        fun b() {
            active = false
        }
    }
}
