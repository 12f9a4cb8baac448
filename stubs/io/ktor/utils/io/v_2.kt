// Stand-in for ktor-io's channel operations under an obfuscated name: f readFully, i writeByte, c flushIfNeeded.
package io.ktor.utils.io

object v_2 {
    suspend fun f(channel: ByteReadChannel, dst: ByteArray, end: Int) = channel.readFully(dst, 0, end)

    suspend fun i(channel: ByteWriteChannel, value: Byte) = channel.writeByte(value)

    @OptIn(InternalAPI::class)
    suspend fun c(channel: ByteWriteChannel) = channel.flushIfNeeded()
}
