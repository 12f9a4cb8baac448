// Stand-in for ktor-network's io.ktor.network.sockets.Socket under its obfuscated name.
package io.ktor.network.sockets

typealias u_2 = Socket
