// Stand-in for ktor-network's SocketOptions.TCPClientSocketOptions (its constructor is internal to ktor): b noDelay, c lingerSeconds, d socketTimeout.
package io.ktor.network.sockets

class b0_2(val options: Map<*, *>) {
    var b = true
    var c = -1
    var d = Long.MAX_VALUE
}
