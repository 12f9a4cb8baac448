// Stand-in for camera-pipe's camera open result: the camera, or the error that ended it.
package app.connection

data class o2_2(val camera: i_2?, val error: Any?) {
    // mask is the $default mask: bit 1 drops the camera, bit 2 the error.
    constructor(camera: i_2?, error: Any?, mask: Int) :
        this(if (mask and 1 != 0) null else camera, if (mask and 2 != 0) null else error)
}
