// Stand-in for ktor-network's SocketOptions.PeerSocketOptions under its obfuscated name; the values are applied in n_2.c.
package io.ktor.network.sockets

class a0_2(val options: Map<*, *>) {
    fun a(from: Any?) {}
}
