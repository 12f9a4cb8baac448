// Stand-in for ktor-network's CIO reader helpers that c_2 calls: the byte channel's own members and readFrom.
package io.ktor.network.sockets

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.writeFully
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

fun ByteChannel.c() = close()

fun ByteChannel.i() = isClosedForWrite

suspend fun ByteChannel.t() = flush()

fun ByteChannel.k() = closedCause

// Reads what the channel has into the byte channel; -1 at end of stream.
suspend fun a(channel: ByteChannel, nio: ReadableByteChannel): Int {
    val buffer = ByteBuffer.allocate(8192)
    val count = nio.read(buffer)
    if (count > 0) channel.writeFully(buffer.array(), 0, count)
    return count
}
