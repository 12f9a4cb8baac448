// Stand-in for ktor-network's connect helpers under an obfuscated name: c is tcp().connect with the client options.
package io.ktor.network.sockets

import io.ktor.network.selector.SelectorManager

object n_2 {
    suspend fun c(selector: SelectorManager, address: r_2, options: b0_2): u_2 =
        aSocket(selector).tcp().connect(address) {
            noDelay = options.b
            lingerSeconds = options.c
            socketTimeout = options.d
        }
}
