package io.ktor.network.sockets

import app.protocol.createTimeout
import app.selector.ChannelOp
import app.selector.SelectorLoop
import io.ktor.utils.io.f0_2
import io.ktor.utils.io.k_2
import java.nio.channels.ClosedChannelException
import java.nio.channels.ReadableByteChannel
import java.nio.channels.SocketChannel

class c_2(
    private val holder: t_2,
    private val timeoutSettings: b0_2?,
    private val input: k_2,
    private val rawChannel: ReadableByteChannel,
    private val selector: SelectorLoop
) {

    suspend operator fun invoke(scope: f0_2) {
        try {
            // Read interest stays off while reads succeed and is turned on only after a read
            // returns zero or less.
            holder.setInterest(ChannelOp.READ, false)
            val timeout = timeoutSettings?.let {
                createTimeout(scope, "reading-direct", it.d) { input.c() }
            }

            while (!input.i()) {
                if (timeout == null) {
                    val count = a(input, rawChannel)
                    // -1 calls input.c() instead of waiting on the selector.
                    if (count == -1) {
                        input.c()
                    } else if (count <= 0) {
                        input.t()
                        // wait until the channel is readable and something was read
                        while (true) {
                            holder.setInterest(ChannelOp.READ, true)
                            selector.select(holder, ChannelOp.READ)
                            // Any nonzero result ends the wait, including -1, which the next outer
                            // pass then handles.
                            if (a(input, rawChannel) != 0) break
                        }
                    }
                } else {
                    // Matched by timeout.b() in the finally block, so each a() gets its b() even
                    // when a read or select throws.
                    timeout.a()
                    try {
                        val count = a(input, rawChannel)
                        if (count == -1) {
                            input.c()
                        } else if (count <= 0) {
                            input.t()
                            // wait until the channel is readable and something was read
                            while (true) {
                                holder.setInterest(ChannelOp.READ, true)
                                selector.select(holder, ChannelOp.READ)
                                if (a(input, rawChannel) != 0) break
                            }
                        }
                    } finally {
                        timeout.b()
                    }
                }
            }

            timeout?.d?.cancel(null)
            // A stored throwable is raised before input.c() runs; the finally block still shuts
            // input down.
            input.k()?.let { throw it }
            input.c()
        } finally {
            shutdownInput()
        }
    }

    /**
     * Only a SocketChannel is shut down, and ClosedChannelException is ignored so shutting an
     * already closed channel does not throw.
     */
    private fun shutdownInput() { if (rawChannel is SocketChannel) try { if (s_2.a) { rawChannel.shutdownInput() } else { rawChannel.socket().shutdownInput() } } catch (_: ClosedChannelException) {} }
}
