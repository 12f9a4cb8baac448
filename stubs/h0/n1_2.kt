// Stand-in for a camera-pipe use count (a) under lock c, released once (b) through e when idle.
package h0

class n1_2(@JvmField val e: Any?) {
    @JvmField
    val c = Any()

    @JvmField
    var b = false

    @JvmField
    var a = 0

    @JvmField
    var f: Any? = null
}
