// Stand-in for ktor-network's internal java7NetworkApisAvailable: a tells whether the Java 7 channel APIs are there.
package io.ktor.network.sockets

import java.nio.channels.SocketChannel

object s_2 {
    @JvmField
    val a = runCatching { SocketChannel::class.java.getMethod("shutdownInput") }.isSuccess
}
