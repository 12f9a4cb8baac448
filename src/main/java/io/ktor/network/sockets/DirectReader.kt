/*
 * Pumps bytes from a raw readable channel into a ByteChannel until that ByteChannel is closed for
 * writing, parking on the selector whenever a read returns nothing. When socket options are given,
 * a timeout is created that closes input after the socket timeout, and each read attempt is
 * bracketed by calls on that timeout object. On every exit, normal or failing, the socket's input
 * side is shut down.
 */
package io.ktor.network.sockets

import app.protocol.createTimeout
import io.ktor.network.selector.SelectInterest
import io.ktor.network.selector.Selectable
import io.ktor.network.selector.SelectorManager
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.WriterScope
import java.nio.channels.ClosedChannelException
import java.nio.channels.ReadableByteChannel
import java.nio.channels.SocketChannel

class DirectReader(
    private val holder: Selectable,
    private val timeoutSettings: SocketOptions.TCPClientSocketOptions?,
    private val input: ByteChannel,
    private val rawChannel: ReadableByteChannel,
    private val selector: SelectorManager
) {

    suspend operator fun invoke(scope: WriterScope) {
        try {
            // Read interest starts off, so in the shown code the selector is asked to watch this
            // channel only inside the wait loops below.
            holder.interestOp(SelectInterest.READ, false)
            val timeout = timeoutSettings?.let {
                // The timeout callback closes input, which makes the outer while condition false
                // and ends the pump.
                createTimeout(scope, "reading-direct", it.socketTimeout) { input.close() }
            }

            while (!input.isClosedForWrite) {
                if (timeout == null) {
                    val count = input.readFrom(rawChannel)
                    // -1 calls input.close() instead of waiting on the selector.
                    if (count == -1) {
                        input.close()
                    } else if (count <= 0) {
                        input.flush()
                        // wait until the channel is readable and something was read
                        while (true) {
                            holder.interestOp(SelectInterest.READ, true)
                            selector.select(holder, SelectInterest.READ)
                            // Any nonzero count ends the wait, including -1 at end of stream,
                            // which is not acted on here; the next outer pass calls readFrom again
                            // and handles it there.
                            if (input.readFrom(rawChannel) != 0) break
                        }
                    }
                } else {
                    timeout.a()
                    try {
                        val count = input.readFrom(rawChannel)
                        if (count == -1) {
                            input.close()
                        } else if (count <= 0) {
                            input.flush()
                            // wait until the channel is readable and something was read
                            while (true) {
                                holder.interestOp(SelectInterest.READ, true)
                                selector.select(holder, SelectInterest.READ)
                                if (input.readFrom(rawChannel) != 0) break
                            }
                        }
                    } finally {
                        timeout.b()
                    }
                }
            }

            timeout?.d?.cancel(null)
            // A stored throwable is raised before input.close() runs; the finally block still shuts
            // input down.
            input.closedCause?.let { throw it }
            input.close()
        } finally {
            shutdownInput()
        }
    }

    /**
     * Only socket channels are shut down, and a ClosedChannelException is swallowed so it cannot
     * replace an exception already leaving invoke through the finally block.
     */
    private fun shutdownInput() { if (rawChannel is SocketChannel) try { if (s_2.a) { rawChannel.shutdownInput() } else { rawChannel.socket().shutdownInput() } } catch (_: ClosedChannelException) {} }
}
