// Stand-in for a camera-pipe pair of steps (a, then b), each run with h().
package y

class m_2(@JvmField val a: Part?, @JvmField val b: Part?) {
    fun interface Part {
        fun h()
    }
}
