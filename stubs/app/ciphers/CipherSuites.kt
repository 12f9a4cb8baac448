// Stand-in for ktor-network-tls' CIOCipherSuites.SupportedSuites under a renamed holder.
package app.ciphers

import io.ktor.network.tls.CIOCipherSuites
import io.ktor.network.tls.CipherSuite

object CipherSuites {
    val supported: List<CipherSuite> get() = CIOCipherSuites.SupportedSuites
}
