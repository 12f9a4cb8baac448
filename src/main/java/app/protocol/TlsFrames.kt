package app.protocol

import app.io.PacketBuffer
import app.tls.session.TlsHandshakeType
import app.tls.session.TlsRecord
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writePacket
import io.ktor.utils.io.writeShort

// TLS record and handshake framing
object TlsFrames {
    // The type code goes in the top 8 bits and the body length in the low 24.
    @JvmStatic
    fun writeHandshakeHeader(sink: PacketBuffer, type: TlsHandshakeType, length: Int) {
        sink.writeInt((type.code shl 24) or length)
    }

    // Type byte, version, body length, then the body.
    @JvmStatic
    suspend fun writeRecord(output: ByteWriteChannel, record: TlsRecord) {
        val packet = record.packet
        output.writeByte(record.type.code.toByte())
        output.writeShort(record.version.code.toShort())
        output.writeShort(packet.remaining.toShort())
        output.writePacket(packet)
        output.flush()
    }
}
