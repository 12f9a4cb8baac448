package app.socket

import app.coroutines.IoDispatcher
import app.io.IoBuffer
import app.io.IoSources
import app.protocol.BigEndianCodec
import app.tls.SocketScope
import app.transport.Socket
import app.transport.SocketType
import io.ktor.network.sockets.a0_2
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.c0_2
import io.ktor.network.sockets.i_2
import io.ktor.network.sockets.q_2
import io.ktor.network.sockets.r_2
import util.ByteUtils
import java.net.ConnectException
import java.net.InetSocketAddress

class UdpSocket(
    private val host: String,
    private val port: Int,
    private val socketType: SocketType,
) : Socket() {
    private val remoteAddress = r_2(host, port)

    private var socket: q_2? = null
    private var scope = SocketScope(IoDispatcher)

    override suspend fun close() {
        try {
            socket?.close()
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
        options.a = 1500
        val datagramSocket = aSocket(scope).udp().connect(remoteAddress) {
            broadcast = options.b
            receiveBufferSize = options.a
        }
        InetSocketAddress(host, port).address
        socket = datagramSocket
    }

    override fun isConnected(): Boolean {
        return socket?.D()?.G() == true
    }

    override suspend fun read(): Any? {
        val current = socket
        // socket is assigned only in connect(), so reads before a successful connect fail here.
        if (current == null) {
            throw ConnectException("Read with socket closed, broken pipe")
        } else {
            val packet = current.receive().packet
            val size = packet.size.toInt()
            val bytes = IoSources.readBytes(packet, -1)
            val range = BigEndianCodec.range(0, size)
            val result = ByteUtils.slice(bytes, range)
            return result
        }
    }

    override suspend fun write(bytes: ByteArray) {
        val buffer = IoBuffer()
        buffer.write(bytes, 0, bytes.size)
        val datagram = i_2(buffer, remoteAddress)
        // With no socket the datagram is dropped without error, unlike read(), which throws.
        socket?.let { it.send(datagram) }
    }
}
