// Stand-in for the ktor-network / ktor-io members TcpSocket and UdpSocket call under obfuscated names.
package app.socket

import io.ktor.network.sockets.ASocket
import io.ktor.network.sockets.u_2
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.k_2
import kotlinx.coroutines.Job
import kotlinx.io.Source

fun u_2.m(channel: k_2) = attachForReading(channel)

fun u_2.t(channel: k_2) = attachForWriting(channel)

fun ASocket.D(): Job = socketContext

fun Job.G() = isActive

suspend fun k_2.b() = flushAndClose()

suspend fun k_2.t() = flush()

@OptIn(InternalAPI::class)
fun k_2.f() = writeBuffer

val Source.size: Long get() = remaining
