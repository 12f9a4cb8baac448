package app.socket

import app.camera2.TlsSettings
import app.checks.Checks
import app.ciphers.CipherSuites
import app.connect.ConnectBlock
import app.coroutines.IoDispatcher
import app.protocol.ContextUtils
import app.protocol.TlsUpgrade
import app.tls.SocketScope
import app.transport.Socket
import io.ktor.network.sockets.a0_2
import io.ktor.network.sockets.b0_2
import io.ktor.network.sockets.n_2
import io.ktor.network.sockets.r_2
import io.ktor.network.sockets.u_2
import io.ktor.utils.io.k_2
import io.ktor.utils.io.v_2
import util.AmfValues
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

    private var socket: u_2? = null
    private var readChannel: k_2? = null
    private var writeChannel: k_2? = null
    private var scope = SocketScope(IoDispatcher)

    override suspend fun close() {
        try {
            writeChannel?.b()
        } catch (_: Throwable) {
            // ignore
        }
        // Kept in its own try so a failure above still lets the channels be cleared and the socket
        // and scope closed.
        try {
            // With both channels null, the write methods fail with "Socket already closed" and
            // write2 does nothing.
            readChannel = null
            writeChannel = null
            socket?.close()
            scope.close()
        } catch (_: Throwable) {
            // ignore
        }
    }

    override suspend fun connect() {
        val connectBlock = ConnectBlock(1, this)
        val connected = this.connectWithTimeout(timeout, connectBlock)
        val read = k_2()
        connected.m(read)
        readChannel = read
        val write = k_2()
        connected.t(write)
        writeChannel = write
        InetSocketAddress(host, port).address
        socket = connected
    }

    override suspend fun awaitReadable() {
        (writeChannel ?: Checks.fail("Socket already closed")).t()
    }

    override fun isConnected(): Boolean {
        return socket?.D()?.G() == true
    }

    override suspend fun readBytes(i: Int): Serializable {
        val bytes = ByteArray(i)
        this.write2(bytes)
        return bytes as Serializable
    }


    override suspend fun write2(dest: ByteArray) {
        readChannel?.let { channel ->
            v_2.f(channel, dest, dest.size)
        }
    }

    override suspend fun writeByte(i: Int) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            v_2.i(channel, i.toByte())
        }
    }

    override suspend fun writeRange(bytes: ByteArray, start: Int, len: Int) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            channel.f().write(bytes, start, len + start)
            v_2.c(channel)
        }
    }

    override suspend fun write(bytes: ByteArray) {
        (writeChannel ?: Checks.fail("Socket already closed")).let { channel ->
            channel.f().write(bytes, 0, bytes.size)
            v_2.c(channel)
        }
    }

    private suspend fun connectWithTimeout(timeout: Long, block: ConnectBlock): u_2 {
        val secure = this.secure

        var selector = SocketScope(IoDispatcher)
        // Each connect gets a fresh scope, which close() later shuts down along with the socket.
        this.scope = selector
        var options = HashMap(HashMap<String, Any?>())
        var socketOptions = a0_2(options)
        var address = r_2(remoteHost, remotePort)
        var tcpOptions = b0_2(HashMap(options))
        tcpOptions.b = true
        tcpOptions.c = -1
        tcpOptions.d = Long.MAX_VALUE
        socketOptions.a(socketOptions)
        // The caller's timeout replaces the Long.MAX_VALUE set above only for plain connections; a
        // connection that will be upgraded to TLS keeps Long.MAX_VALUE.
        if (!secure) {
            tcpOptions.d = timeout
        }
        // The plain TCP connection is always opened first; for secure sockets TLS is layered over
        // it below.
        var plain = n_2.c(selector, address, tcpOptions)
        if (!secure) {
            return plain
        }
        // Upgrade the plain connection to TLS using the platform's default X509 trust manager
        var handler = CoroutineScopeAdapter(block)
        val context = ContextUtils.combine(handler, IoDispatcher)
        var certificates = ArrayList<String>()
        var cipherSuites = CipherSuites.supported
        var random = SecureRandom()
        var instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory fall back to the platform's default trust store, so
        // its managers hold the system's trusted roots.
        instance.init(null as KeyStore?)
        var factoryManagers = instance.trustManagers

        var x509Managers = ArrayList<X509TrustManager>()
        // Only X509 trust managers are kept because the TLS settings take an X509TrustManager; the
        // first one found is used.
        for (trustManager in factoryManagers) {
            if (trustManager is X509TrustManager) {
                x509Managers.add(trustManager)
            }
        }

        val trustManager = AmfValues.first(x509Managers) as X509TrustManager
        val config = TlsSettings()
        config.random = random
        config.certificates = certificates
        config.trustManager = trustManager
        config.cipherSuites = cipherSuites
        config.serverName = remoteHost

        val secured = TlsUpgrade.upgrade(plain, context, config) as u_2
        return secured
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
