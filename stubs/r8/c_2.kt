// Stand-in for the camera-pipe holder of a shared channel of strings.
package r8

import r0.l_2

object c_2 {
    @JvmField
    val g = l_2()
}
