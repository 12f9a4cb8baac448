// Stand-in for camera-pipe's closing camera state, carrying its cause.
package app.connection

class o1_2(@JvmField val a: Any?) : m1_2()
