package codec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** 4 for 00 00 00 01, 3 for 00 00 01, else 0, counted from index 0. */
fun startCodeSize(buffer: ByteBuffer): Int = when {
    buffer.limit() >= 4 && buffer.get(0).toInt() == 0 && buffer.get(1).toInt() == 0 &&
        buffer.get(2).toInt() == 0 && buffer.get(3).toInt() == 1 -> 4
    buffer.limit() >= 3 && buffer.get(0).toInt() == 0 && buffer.get(1).toInt() == 0 && buffer.get(2).toInt() == 1 -> 3
    else -> 0
}

/** The NAL bytes from [from] on with the 03 of each 00 00 03 (emulation prevention) removed. */
fun unescaped(nal: ByteArray, from: Int): ByteArray {
    val out = ByteArrayOutputStream(nal.size)
    var zeros = 0
    for (i in from until nal.size) {
        val v = nal[i].toInt() and 0xff
        if (zeros >= 2 && v == 3) {
            zeros = 0
            continue
        }
        zeros = if (v == 0) zeros + 1 else 0
        out.write(v)
    }
    return out.toByteArray()
}

/** The sequence header OBUs (type 1) of an AV1 codec config buffer, each a slice with its OBU header. */
fun toAv1Buffers(buffer: ByteBuffer): List<ByteBuffer> {
    val result = ArrayList<ByteBuffer>()
    var pos = buffer.position()
    while (pos < buffer.limit()) {
        val header = buffer.get(pos).toInt()
        val type = (header shr 3) and 0xF
        var next = pos + 1 + ((header shr 2) and 1)
        var size = buffer.limit() - next
        if ((header shr 1) and 1 == 1) {
            size = 0
            var shift = 0
            do {
                val b = buffer.get(next++).toInt()
                size = size or ((b and 0x7F) shl shift)
                shift += 7
            } while (b and 0x80 != 0)
        }
        val end = next + size
        if (type == 1) {
            val obu = buffer.duplicate()
            obu.position(pos)
            obu.limit(end)
            result.add(obu.slice())
        }
        pos = end
    }
    return result
}
