// Stand-in for a camera-pipe holder of a running job (l), joined when it ends.
package w5

import v9.u1_2

class c_2(@JvmField var l: u1_2?)
