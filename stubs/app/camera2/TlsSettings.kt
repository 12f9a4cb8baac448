// Stand-in for ktor-network-tls' TLSConfig in a settable form (TlsUpgrade builds the TLSConfig from it).
package app.camera2

import io.ktor.network.tls.CipherSuite
import java.security.SecureRandom
import javax.net.ssl.X509TrustManager

class TlsSettings {
    var random = SecureRandom()
    var certificates: List<*> = emptyList<Any>()
    var trustManager: X509TrustManager? = null
    var cipherSuites: List<CipherSuite> = emptyList()
    var serverName: String? = null
}
