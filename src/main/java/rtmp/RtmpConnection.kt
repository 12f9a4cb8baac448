package rtmp

import app.core.Host

/** The RTMP side of a MediaClient: its settings and the sender of its frames. */
class RtmpConnection(host: Host) {
    @JvmField
    val settings = RtmpSettings()

    @JvmField
    val sender = RtmpSender(host, settings)
}
