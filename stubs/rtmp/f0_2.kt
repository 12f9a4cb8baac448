// Stand-in for the release step that an idle camera-pipe use count runs.
package rtmp

fun interface f0_2 {
    fun a()
}
