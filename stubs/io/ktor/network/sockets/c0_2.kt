// Stand-in for ktor-network's SocketOptions.UDPSocketOptions (its constructor is internal to ktor): a receiveBufferSize, b broadcast.
package io.ktor.network.sockets

class c0_2(val options: Map<*, *>) {
    var a = -1
    var b = false

    fun a(from: Any?) {}
}
