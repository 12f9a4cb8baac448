// Stand-in for a camera-pipe holder of a deferred result (h).
package app.connection

import v9.e0_2

class w1_2(@JvmField val h: e0_2)
