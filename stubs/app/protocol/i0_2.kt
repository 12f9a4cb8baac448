// Stand-in for camera-pipe's Log switches: e is debug logging for a tag, i is warn logging.
package app.protocol

import android.util.Log

object i0_2 {
    @JvmStatic
    fun e(tag: String): Boolean = Log.isLoggable(tag, Log.DEBUG)

    @JvmStatic
    fun i(): Boolean = Log.isLoggable("CXCP", Log.WARN)
}
