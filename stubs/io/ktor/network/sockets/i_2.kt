// Stand-in for ktor-network's io.ktor.network.sockets.Datagram under its obfuscated name.
package io.ktor.network.sockets

typealias i_2 = Datagram
