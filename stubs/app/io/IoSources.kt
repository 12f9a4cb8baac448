// Stand-in for kotlinx-io's Source.readByteArray under a renamed holder: a count below 0 reads everything.
package app.io

import kotlinx.io.Source
import kotlinx.io.readByteArray

object IoSources {
    @JvmStatic
    fun readBytes(source: Source, count: Int): ByteArray =
        if (count < 0) source.readByteArray() else source.readByteArray(count)
}
