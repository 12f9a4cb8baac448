package stream

import android.os.Handler
import android.os.Looper
import app.core.Host
import app.peer.SrtSession
import camera.internal.CameraTaskRunnable
import rtmp.RtmpConnection

/** Streams to one URL: rtmp:// and rtmps:// through the RTMP sender, srt:// through the SRT session. */
class MediaClient(@JvmField val errorListener: Host) {
    @JvmField
    val rtmp = RtmpConnection(errorListener)

    @JvmField
    val srtSession = SrtSession(errorListener)

    fun connect(url: String) {
        when (url.substringBefore("://")) {
            "rtmp", "rtmps" -> rtmp.sender.start()
            "srt" -> srtSession.connect(url)
            else -> Handler(Looper.getMainLooper()).post(CameraTaskRunnable(1, this))
        }
    }
}
