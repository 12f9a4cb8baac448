// Stand-in for ktor-network-tls' Socket.tls(context, TLSConfig) under a renamed holder.
package app.protocol

import app.camera2.TlsSettings
import io.ktor.network.sockets.Socket
import io.ktor.network.tls.CertificateAndKey
import io.ktor.network.tls.TLSConfig
import io.ktor.network.tls.tls
import kotlin.coroutines.CoroutineContext

object TlsUpgrade {
    /**
     * A null trustManager throws here; ktor's TLSConfigBuilder picks the system default instead.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun upgrade(socket: Socket, context: CoroutineContext, settings: TlsSettings): Any =
        socket.tls(
            context,
            TLSConfig(
                settings.random, settings.certificates as List<CertificateAndKey>, settings.trustManager!!,
                settings.cipherSuites, settings.serverName,
            ),
        )
}
