// Stand-in for camera-pipe's CameraBackends: the backends by id.
package z

import app.connection.z_2

class a_2(@JvmField val c: Map<String, z_2>)
