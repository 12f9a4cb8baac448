// Stand-in for a camera-pipe step that waits on a camera's states and then finishes with d.b().
package v

import app.connection.i_2

class a_2(@JvmField val a: i_2, @JvmField val d: Step) {
    fun interface Step {
        fun b()
    }
}
