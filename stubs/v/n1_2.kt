// Stand-in for camera-pipe's closed camera state, carrying its cause.
package v

import app.connection.m1_2

class n1_2(@JvmField val i: Any?) : m1_2()
