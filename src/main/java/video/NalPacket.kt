/*
 * send drives everything. It emits a header tag once, then one frame tag per call, each built by
 * tag around a payload from sequenceHeader, lengthPrefixed or bytes. headerSent is the only state
 * kept between calls, so the header is never resent, even if data is replaced later. Timestamps go
 * out as the frame's microseconds divided by 1000.
 */
package video

import app.listener.SendFrameBlock
import app.media.MediaFrame
import app.media.MediaTrackType
import app.protocol.FrameSender
import codec.startCodeSize
import codec.unescaped
import rtmp.FlvPacket
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * RTMP video tags of one codec: kind 0 H264 (legacy FLV), 1 H265 and 2 AV1 (enhanced RTMP). The
 * sequence header is built from [data] (the parameter sets without start codes) and goes out
 * before the first frame; frames before any parameter sets are dropped.
 */
class NalPacket(private val kind: Int) : FrameSender {
    @JvmField
    var data: List<ByteBuffer>? = null

    private var headerSent = false

    override fun setMuted(muted: Boolean) {}

    override suspend fun send(frame: MediaFrame, callback: SendFrameBlock) {
        // Microseconds become the tag's milliseconds; 1_534_999 becomes 1534.
        val timestamp = frame.timestamp / 1000
        if (!headerSent) {
            // With no parameter sets yet, the call returns before the callback, so this frame is
            // lost and the header is tried again on the next call.
            val sets = data ?: return
            callback(FlvPacket(tag(0, true, sequenceHeader(sets)), timestamp, MediaTrackType.VIDEO))
            headerSent = true
        }
        // AV1 OBUs go out unchanged; H264 and H265 Annex-B data is rewritten with length prefixes.
        val payload = if (kind == 2) bytes(frame.data) else lengthPrefixed(frame.data)
        callback(FlvPacket(tag(1, frame.isKeyFrame, payload), timestamp, MediaTrackType.VIDEO))
    }

    private fun tag(packetType: Int, keyFrame: Boolean, payload: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // FLV frame type: 1 for a keyframe, 2 for an inter frame.
        val frameType = if (keyFrame) 1 else 2
        if (kind == 0) {
            // Frame type in the high nibble and codec id 7 in the low nibble, so an H264 keyframe
            // starts with 0x17.
            out.write((frameType shl 4) or 7)
            // packetType 0 is the sequence header and 1 a NAL unit; the three zero bytes are the
            // composition time.
            out.write(packetType)
            out.write(ByteArray(3))
        } else {
            // H265 frames go as CodedFramesX (3), which has no composition time.
            val type = if (packetType == 1 && kind == 1) 3 else packetType
            // The top bit marks the enhanced header. An H265 keyframe gives 0x80|0x10|3 = 0x93,
            // and its sequence header 0x90.
            out.write(0x80 or (frameType shl 4) or type)
            out.write((if (kind == 1) "hvc1" else "av01").toByteArray())
        }
        out.write(payload)
        return out.toByteArray()
    }

    private fun sequenceHeader(sets: List<ByteBuffer>): ByteArray {
        val out = ByteArrayOutputStream()
        when (kind) {
            0 -> {
                val sps = bytes(sets[0])
                val pps = bytes(sets[1])
                // AVCDecoderConfigurationRecord: version 1, then profile, compatibility and level
                // copied from SPS bytes 1 to 3. Next come 0xFF for 4-byte NAL lengths and 0xE1 for
                // one SPS. This only works because data holds the SPS without its start code.
                out.write(byteArrayOf(1, sps[1], sps[2], sps[3], 0xFF.toByte(), 0xE1.toByte()))
                writeNal(out, sps)
                // The PPS count, always one.
                out.write(1)
                writeNal(out, pps)
            }
            1 -> {
                val sps = bytes(sets[0])
                out.write(1)
                // general profile_tier_level: the 12 bytes after the SPS NAL header and its first
                // byte, read without the emulation-prevention bytes
                out.write(unescaped(sps, 0), 3, 12)
                // Fixed fields of the HEVC record: no spatial segmentation or parallelism hint,
                // 4:2:0 chroma, 8-bit luma and chroma, frame rate 0, one nested temporal layer,
                // 4-byte NAL lengths (0x0F), then 3 arrays.
                out.write(byteArrayOf(0xF0.toByte(), 0, 0xFC.toByte(), 0xFD.toByte(), 0xF8.toByte(), 0xF8.toByte(), 0, 0, 0x0F, 3))
                // Arrays are written in VPS, SPS, PPS order (NAL types 32, 33, 34), each with the
                // completeness bit and one unit. This reads sets as SPS at index 0, PPS at 1 and
                // VPS at 2.
                for ((type, index) in listOf(32 to 2, 33 to 0, 34 to 1)) {
                    out.write(0x80 or type)
                    out.write(byteArrayOf(0, 1))
                    writeNal(out, bytes(sets[index]))
                }
            }
            else -> {
                val obu = bytes(sets[0])
                // Offset of the sequence header payload: one header byte, plus 1 if the extension
                // flag (bit 2) is set, plus the leb128 size field when the has-size flag (bit 1)
                // is set. A header of 0x0A with size byte 0x0B gives 2.
                val payload = 1 + ((obu[0].toInt() shr 2) and 1) + if ((obu[0].toInt() shr 1) and 1 == 1) leb128Size(obu, 1 + ((obu[0].toInt() shr 2) and 1)) else 0
                val profile = bits(obu, payload * 8, 3)
                // After the 3 profile bits and still_picture comes reduced_still_picture_header at
                // bit 4.
                val reduced = bits(obu, payload * 8 + 4, 1) == 1
                // level of the first operating point, read where no timing info precedes it
                val level = when {
                    reduced -> bits(obu, payload * 8 + 5, 5)
                    // With the timing flag at bit 5 clear, the read skips the display-delay flag,
                    // the 5-bit operating point count and the 12-bit operating_point_idc, reaching
                    // the level at bit 24.
                    bits(obu, payload * 8 + 5, 1) == 0 -> bits(obu, payload * 8 + 7 + 5 + 12, 5)
                    else -> 0
                }
                // AV1CodecConfigurationRecord: marker and version (0x81), profile in the top 3
                // bits with the level below it, and 0x0C for 8-bit 4:2:0. It has no presentation
                // delay and is followed by the whole OBU as config.
                out.write(byteArrayOf(0x81.toByte(), ((profile shl 5) or level).toByte(), 0x0C, 0))
                out.write(obu)
            }
        }
        return out.toByteArray()
    }

    companion object {
        @JvmStatic
        fun stripStartCode(packet: NalPacket, buffer: ByteBuffer): ByteBuffer {
            // Moves the given buffer's own position past the start code. The slice shares its
            // contents and begins there.
            buffer.position(startCodeSize(buffer))
            return buffer.slice()
        }

        private fun bytes(buffer: ByteBuffer): ByteArray {
            // A duplicate reads from position to limit without moving the caller's position.
            val copy = buffer.duplicate()
            return ByteArray(copy.remaining()).also { copy.get(it) }
        }

        private fun writeNal(out: ByteArrayOutputStream, nal: ByteArray) {
            // Two-byte big-endian length: write(Int) keeps only the low 8 bits, so a 300-byte unit
            // gives 0x01 0x2C.
            out.write(nal.size shr 8)
            out.write(nal.size)
            out.write(nal)
        }

        private fun leb128Size(bytes: ByteArray, from: Int): Int {
            var i = from
            // Every byte with the top bit set continues the leb128 value; the first byte without
            // it ends it.
            while (bytes[i].toInt() and 0x80 != 0) i++
            return i - from + 1
        }

        private fun bits(bytes: ByteArray, from: Int, count: Int): Int {
            var value = 0
            for (bit in from until from + count) {
                // Bits are numbered from the most significant bit of byte 0, so bits(b, 4, 1)
                // reads the 0x08 bit of b[0].
                value = (value shl 1) or ((bytes[bit / 8].toInt() shr (7 - bit % 8)) and 1)
            }
            return value
        }

        /** Annex-B NAL units (start codes) rewritten with 4-byte length prefixes. */
        private fun lengthPrefixed(buffer: ByteBuffer): ByteArray {
            val data = bytes(buffer)
            val starts = ArrayList<Int>()
            val ends = ArrayList<Int>()
            var i = 0
            while (i + 2 < data.size) {
                if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1) {
                    // A zero before 00 00 01 makes it a 4-byte start code, so the previous unit
                    // ends one byte earlier. For 00 00 00 01 65 AA 00 00 01 41, starts is [4, 9]
                    // and ends is [6, 10].
                    if (starts.isNotEmpty()) ends.add(if (data[i - 1].toInt() == 0) i - 1 else i)
                    starts.add(i + 3)
                    i += 3
                } else {
                    i++
                }
            }
            // Data with no start code at all is sent as one unit from byte 0.
            if (starts.isEmpty()) starts.add(0)
            ends.add(data.size)
            val out = ByteArrayOutputStream()
            for (n in starts.indices) {
                val size = ends[n] - starts[n]
                out.write(byteArrayOf((size shr 24).toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte()))
                out.write(data, starts[n], size)
            }
            return out.toByteArray()
        }
    }
}
