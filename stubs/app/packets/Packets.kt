// Hand-on to ktor-io's packet helpers.
package app.packets

import io.ktor.utils.io.core.ByteReadPacketEmpty
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.core.writePacket
import kotlinx.io.Sink
import kotlinx.io.Source

object Packets {
    @JvmField
    val EMPTY: Source = ByteReadPacketEmpty

    @JvmStatic
    fun append(sink: Sink, source: Source) = sink.writePacket(source)

    @JvmStatic
    fun remaining(packet: Source): Long = packet.remaining
}
