// Stand-in for ktor-network's SocketOptions.PeerSocketOptions (its constructor is internal to ktor); the values are applied in n_2.c.
package io.ktor.network.sockets

class a0_2(val options: Map<*, *>) {
    fun a(from: Any?) {}
}
