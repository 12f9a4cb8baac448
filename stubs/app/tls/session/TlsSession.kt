// Stand-in for ktor-network-tls's client session: the state that the handshake reader and the
// record writer (TlsContinuation kinds 1 and 2) share, with its record and handshake types.
@file:OptIn(ObsoleteCoroutinesApi::class)

package app.tls.session

import app.io.PacketBuffer
import app.packets.Packets
import app.tls.TlsContinuation
import io.ktor.network.tls.TLSHandshakeType
import io.ktor.network.tls.TLSRecordType
import io.ktor.network.tls.TLSVersion
import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.produce
import kotlinx.io.Source
import kotlin.coroutines.CoroutineContext

typealias TlsRecordType = TLSRecordType
typealias TlsHandshakeType = TLSHandshakeType

class TlsRecord(val type: TlsRecordType, val version: TLSVersion, val packet: Source)

class TlsHandshake {
    var type = TlsHandshakeType.HelloRequest
    var packet: Source = Packets.EMPTY
}

private val handshakeTypes = arrayOfNulls<TLSHandshakeType>(256).also { table ->
    for (type in TLSHandshakeType.entries) table[type.code] = type
}

fun TLSHandshakeType.Companion.codeTable(): Array<TLSHandshakeType?> = handshakeTypes

class TlsSession(
    records: ReceiveChannel<TlsRecord>,
    rawOutput: ByteWriteChannel,
    @JvmField val cipher: Lazy<RecordCipher>,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {
    fun interface RecordCipher {
        fun encrypt(record: TlsRecord): TlsRecord
    }

    class Input(@JvmField val channel: ReceiveChannel<TlsRecord>)

    @JvmField
    val input = Input(records)

    @JvmField
    val handshakeBuffer = PacketBuffer()

    @Volatile
    @JvmField
    var useCipher = false

    val handshakes: ReceiveChannel<TlsHandshake> = produce { TlsContinuation(this@TlsSession, 1).invoke(this) }

    val output: SendChannel<TlsRecord> = actor {
        try {
            TlsContinuation(this@TlsSession, rawOutput).invoke(this)
        } finally {
            rawOutput.flushAndClose()
        }
    }
}
