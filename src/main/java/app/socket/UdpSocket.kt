/*
 * Provides the Socket transport over a connected UDP datagram socket bound to one fixed remote
 * address. connect creates a fresh scope and opens the socket, with broadcast enabled only for
 * SocketType.BROADCAST. read returns the bytes of one received datagram, write sends one datagram
 * per call, and close releases the socket and scope.
 */
package app.socket

import app.coroutines.IoDispatcher
import app.protocol.BigEndianCodec
import app.tls.SocketScope
import app.transport.Socket
import app.transport.SocketType
import io.ktor.network.sockets.ConnectedDatagramSocket
import io.ktor.network.sockets.Datagram
import io.ktor.network.sockets.a0_2
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.c0_2
import io.ktor.utils.io.core.remaining
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import util.ByteUtils
import java.net.ConnectException
import java.net.InetSocketAddress

class UdpSocket(
    private val host: String,
    private val port: Int,
    private val socketType: SocketType,
) : Socket() {
    /**
     * Built once at construction and used both to connect and as the target of every datagram
     * sent.
     */
    private val remoteAddress = io.ktor.network.sockets.InetSocketAddress(host, port)

    private var socket: ConnectedDatagramSocket? = null
    private var scope = SocketScope(IoDispatcher)

    override suspend fun close() {
        try {
            socket?.close()
            // If socket.close throws, this scope close is skipped and the error is swallowed.
            scope.close()
        } catch (_: Throwable) {
            // ignore
        }
    }

    override suspend fun connect() {
        scope = SocketScope(IoDispatcher)
        val baseOptions = HashMap(HashMap<String, Any?>())
        val socketOptions = a0_2(baseOptions)
        val udpBaseOptions = HashMap(baseOptions)
        val udpOptions = c0_2(udpBaseOptions)
        socketOptions.a(socketOptions)
        val options = c0_2(HashMap(udpBaseOptions))
        udpOptions.a(udpOptions)
        options.b = socketType == SocketType.BROADCAST
        // This value is the one handed to receiveBufferSize when the socket is connected.
        options.a = 1500
        val datagramSocket = aSocket(scope).udp().connect(remoteAddress) {
            broadcast = options.b
            receiveBufferSize = options.a
        }
        InetSocketAddress(host, port).address
        socket = datagramSocket
    }

    override fun isConnected(): Boolean {
        return socket?.socketContext?.isActive == true
    }

    override suspend fun read(): Any? {
        val current = socket
        if (current == null) {
            throw ConnectException("Read with socket closed, broken pipe")
        } else {
            // This suspends until one datagram arrives, and each call returns exactly one
            // datagram.
            val packet = current.receive().packet
            // The byte count is taken before readByteArray, because reading drains the packet and
            // its remaining count then drops to zero.
            val size = packet.remaining.toInt()
            val bytes = packet.readByteArray()
            val range = BigEndianCodec.range(0, size)
            val result = ByteUtils.slice(bytes, range)
            return result
        }
    }

    override suspend fun write(bytes: ByteArray) {
        val buffer = Buffer()
        buffer.write(bytes, 0, bytes.size)
        val datagram = Datagram(buffer, remoteAddress)
        // When not connected the send is skipped without error, whereas read throws
        // ConnectException.
        socket?.send(datagram)
    }
}
