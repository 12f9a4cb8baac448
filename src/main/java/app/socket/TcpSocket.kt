/*
 * Provides the Socket transport over a TCP connection, optionally upgraded to TLS, and moves all
 * data through a pair of byte channels. connect opens the connection through connectWithTimeout,
 * then attaches one ByteChannel for reading and one for writing before it stores the socket, so
 * isConnected stays false until both channels exist. The read methods drain readChannel and the
 * write methods fill writeChannel's buffer, which is flushed when the channel asks for it or when
 * flush is called. close flushes and tears everything down, and the companion's process lets a
 * coroutine state machine run close as one step.
 */
@file:OptIn(InternalAPI::class)

package app.socket

import app.camera2.TlsSettings
import app.checks.Checks
import app.connect.ConnectBlock
import app.coroutines.IoDispatcher
import app.protocol.TlsUpgrade
import app.tls.SocketScope
import app.transport.Socket
import io.ktor.network.sockets.a0_2
import io.ktor.network.sockets.b0_2
import io.ktor.network.sockets.n_2
import io.ktor.network.tls.CIOCipherSuites
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.flushIfNeeded
import io.ktor.utils.io.readFully
import io.ktor.utils.io.writeByte
import kotlinx.coroutines.CoroutineExceptionHandler
import java.io.Serializable
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class TcpSocket(
    private val host: String,
    private val port: Int,
    private val secure: Boolean,
) : Socket() {

    private val remoteHost = host
    private val remotePort = port

    private var socket: io.ktor.network.sockets.Socket? = null
    private var readChannel: ByteChannel? = null
    private var writeChannel: ByteChannel? = null
    /**
     * Replaced by a fresh scope on each connect, and the new socket is bound to it; close closes
     * whichever scope is current at that time.
     */
    private var scope = SocketScope(IoDispatcher)

    /**
     * The write channel is flushed and closed in its own try block, so a failing flush still lets
     * the socket and scope be closed below.
     */
    override suspend fun close() {
        try {
            writeChannel?.flushAndClose()
        } catch (_: Throwable) {
            // ignore
        }
        try {
            // With both channels null, the write methods fail with "Socket already closed" and
            // readFully does nothing.
            readChannel = null
            writeChannel = null
            socket?.close()
            scope.close()
        } catch (_: Throwable) {
            // ignore
        }
    }

    override suspend fun connect() {
        // The ConnectBlock becomes the coroutine exception handler that is used during the TLS
        // upgrade.
        val connectBlock = ConnectBlock(1, this)
        val connected = this.connectWithTimeout(timeout, connectBlock)
        val read = ByteChannel()
        connected.attachForReading(read)
        readChannel = read
        val write = ByteChannel()
        connected.attachForWriting(write)
        writeChannel = write
        InetSocketAddress(host, port).address
        // The socket is stored last, so isConnected only reports true after both channels are
        // attached.
        socket = connected
    }

    override suspend fun flush() {
        (writeChannel ?: Checks.fail("Socket already closed")).flush()
    }

    override fun isConnected(): Boolean {
        // This is false before connect and false once the socket's coroutine context is no longer
        // active.
        return socket?.socketContext?.isActive == true
    }

    /**
     * The array is allocated at the requested size and then filled by readFully, so the caller
     * always gets exactly size bytes back.
     */
    override suspend fun readBytes(size: Int): Serializable {
        val bytes = ByteArray(size)
        this.readFully(bytes)
        return bytes
    }


    /**
     * This suspends until dest is completely filled from the read channel.
     */
    override suspend fun readFully(dest: ByteArray) {
        readChannel?.let { channel ->
            channel.readFully(dest, 0, dest.size)
        }
    }

    override suspend fun writeByte(value: Int) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            channel.writeByte(value.toByte())
        }
    }

    /**
     * The kotlinx-io write takes an exclusive end index, not a length, so len + start is passed:
     * start 4 and len 3 write indices 4 to 6.
     */
    override suspend fun writeRange(bytes: ByteArray, start: Int, len: Int) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            channel.writeBuffer.write(bytes, start, len + start)
            channel.flushIfNeeded()
        }
    }

    override suspend fun write(bytes: ByteArray) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            channel.writeBuffer.write(bytes, 0, bytes.size)
            channel.flushIfNeeded()
        }
    }

    /**
     * Returns the plain TCP socket, or, when secure is set, that same connection wrapped by
     * TlsUpgrade.upgrade.
     */
    private suspend fun connectWithTimeout(timeout: Long, block: ConnectBlock): io.ktor.network.sockets.Socket {
        val secure = this.secure

        var selector = SocketScope(IoDispatcher)
        this.scope = selector
        var options = HashMap(HashMap<String, Any?>())
        var socketOptions = a0_2(options)
        var address = io.ktor.network.sockets.InetSocketAddress(remoteHost, remotePort)
        var tcpOptions = b0_2(HashMap(options))
        tcpOptions.b = true
        tcpOptions.c = -1
        tcpOptions.d = Long.MAX_VALUE
        socketOptions.a(socketOptions)
        // Only plain connections get the caller's timeout in place of Long.MAX_VALUE; secure
        // connections keep Long.MAX_VALUE.
        if (!secure) {
            tcpOptions.d = timeout
        }
        var plain = n_2.c(selector, address, tcpOptions)
        if (!secure) {
            return plain
        }
        // Upgrade the plain connection to TLS using the platform's default X509 trust manager
        var handler = CoroutineExceptionHandler(block)
        val context = handler + IoDispatcher
        var certificates = ArrayList<String>()
        var cipherSuites = CIOCipherSuites.SupportedSuites
        var random = SecureRandom()
        var instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // store.
        instance.init(null as KeyStore?)
        var factoryManagers = instance.trustManagers

        var x509Managers = ArrayList<X509TrustManager>()
        for (trustManager in factoryManagers) {
            if (trustManager is X509TrustManager) {
                x509Managers.add(trustManager)
            }
        }

        // first() throws NoSuchElementException if the platform provides no X509TrustManager, and
        // that aborts the connect.
        val trustManager = x509Managers.first()
        val config = TlsSettings()
        config.random = random
        config.certificates = certificates
        config.trustManager = trustManager
        config.cipherSuites = cipherSuites
        // The remote host name is passed as the TLS server name.
        config.serverName = remoteHost

        return TlsUpgrade.upgrade(plain, context, config) as io.ktor.network.sockets.Socket
    }

    companion object {
        /** The step CameraCoroutine case 1 runs for a socket whose coroutines failed: close it. */
        @JvmStatic
        fun process(socket: TcpSocket, continuation: Continuation<Any?>): Any? {
            val step: suspend () -> Any? = { socket.close() }
            return step.startCoroutineUninterceptedOrReturn(continuation)
        }
    }
}
