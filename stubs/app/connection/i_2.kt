// Stand-in for camera-pipe's VirtualCamera: a flow of its states; a() disconnects it.
package app.connection

import kotlinx.coroutines.flow.MutableStateFlow

class i_2 {
    @JvmField
    val u_3 = MutableStateFlow<m1_2>(x1_2())

    fun a() {
        if (u_3.value !is v.n1_2) {
            u_3.value = v.n1_2(null)
        }
    }
}
