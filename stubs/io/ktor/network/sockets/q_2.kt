// Stand-in for ktor-network's datagram socket (ConnectedDatagramSocket) under its obfuscated name.
package io.ktor.network.sockets

typealias q_2 = ConnectedDatagramSocket
