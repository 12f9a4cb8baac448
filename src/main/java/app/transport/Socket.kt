package app.transport

import java.io.Serializable

/**
 * Transport of the stream clients: TCP for RTMP, UDP for SRT. Writes are buffered until
 * flush; readFully reads exactly the size of its array.
 */
abstract class Socket {
    var timeout: Long = Long.MAX_VALUE

    abstract suspend fun connect()

    abstract suspend fun close()

    abstract fun isConnected(): Boolean

    open suspend fun write(bytes: ByteArray) {}

    open suspend fun flush() {}

    open suspend fun readBytes(size: Int): Serializable = ByteArray(size).also { readFully(it) }

    open suspend fun readFully(dest: ByteArray) {}

    open suspend fun writeByte(value: Int) {}

    open suspend fun writeRange(bytes: ByteArray, start: Int, len: Int) {}

    open suspend fun read(): Any? = null
}
