// Stand-in for ktor-network's internal connect(selector, address, options): c is tcp().connect with the client options.
package io.ktor.network.sockets

import io.ktor.network.selector.SelectorManager

object n_2 {
    suspend fun c(selector: SelectorManager, address: InetSocketAddress, options: b0_2): Socket =
        aSocket(selector).tcp().connect(address) {
            noDelay = options.b
            lingerSeconds = options.c
            socketTimeout = options.d
        }
}
