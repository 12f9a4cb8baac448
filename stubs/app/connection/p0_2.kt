// Stand-in for a camera-pipe holder of a flow (f0) and the last value collected from it.
package app.connection

class p0_2(@JvmField val f0: FlowSource) {
    @Volatile
    @JvmField
    var value: Any? = null
}
