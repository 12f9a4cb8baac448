// Hand-on to kotlinx-io: reads a packet of the next n bytes of a source.
package app.io

import kotlinx.io.Buffer
import kotlinx.io.Source

object ByteSources {
    @JvmStatic
    fun readPacket(source: Source, count: Int): Source = Buffer().also { source.readTo(it, count.toLong()) }
}
