// Stand-in for ktor-network's io.ktor.network.sockets.InetSocketAddress under its obfuscated name.
package io.ktor.network.sockets

typealias r_2 = InetSocketAddress
