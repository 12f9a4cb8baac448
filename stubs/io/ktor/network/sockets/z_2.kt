// Stand-in for ktor-network's internal SocketImpl: q connects to the target (or the one given at construction).
package io.ktor.network.sockets

import io.ktor.network.selector.SelectorManager
import java.net.InetSocketAddress

class z_2(private val selector: SelectorManager, private val remote: InetSocketAddress) {
    suspend fun q(target: java.net.SocketAddress?): Socket {
        val address = (target ?: remote) as InetSocketAddress
        return aSocket(selector).tcp().connect(address.hostString, address.port)
    }
}
