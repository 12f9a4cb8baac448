// Stand-in for ktor-network's private CIO reader helper that DirectReader calls: readFrom.
package io.ktor.network.sockets

import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeFully
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

// Reads what the channel has into the byte channel; -1 at end of stream.
suspend fun ByteWriteChannel.readFrom(nio: ReadableByteChannel): Int {
    val buffer = ByteBuffer.allocate(8192)
    val count = nio.read(buffer)
    if (count > 0) writeFully(buffer.array(), 0, count)
    return count
}
