// Stand-in for the marker value that camera-pipe sends on a wake-up channel.
package app.buffer

object o_2 {
    @JvmField
    val W: Any = Any()
}
