package app.core

/** Owner of a stream client: told about failures and about the bitrate sent each second. */
interface Host {
    fun onError(message: String)

    fun onNewBitrate(bitrate: Long)
}
