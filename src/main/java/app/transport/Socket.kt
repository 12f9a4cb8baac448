package app.transport

import java.io.Serializable

/**
 * Transport of the stream clients: TCP for RTMP, UDP for SRT. Writes are buffered until
 * awaitReadable (the flush); write2 reads exactly the size of its array.
 */
abstract class Socket {
    var timeout: Long = Long.MAX_VALUE

    abstract suspend fun connect()

    abstract suspend fun close()

    abstract fun isConnected(): Boolean

    open suspend fun write(bytes: ByteArray) {}

    open suspend fun awaitReadable() {}

    open suspend fun readBytes(i: Int): Serializable = ByteArray(i).also { write2(it) }

    open suspend fun write2(dest: ByteArray) {}

    open suspend fun writeByte(i: Int) {}

    open suspend fun writeRange(bytes: ByteArray, start: Int, len: Int) {}

    open suspend fun read(): Any? = null
}
