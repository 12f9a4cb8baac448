/*
 * Parses video tag bytes into VideoUnit results. AVC and HEVC sequence headers become a
 * VideoConfig whose codec data is rebuilt as Annex B, with a start code before each parameter set.
 * Truncated or empty headers become an InvalidConfig rather than an exception. toAnnexB turns
 * length-prefixed frame payloads into the same start-code form, using the NAL length size a
 * VideoConfig records. parseSpsResolution reads the picture size from an H.264 SPS through the
 * private Bits reader, which walks fixed-width and Exp-Golomb fields.
 */
package amf;

import codec.SendUtilsKt;
import kotlin.Pair;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A parsed video tag: a [VideoConfig], a [VideoFrame] or an [InvalidConfig] note. */
public abstract class VideoUnit {

    private static final byte[] START_CODE = {0, 0, 0, 1};

    VideoUnit() {
    }

    /** the AVCDecoderConfigurationRecord at byte 5: csd-0 holds the SPS, csd-1 the PPS. */
    public static VideoUnit parseAvcConfig(byte[] tag) {
        try {
            // Byte 9 is the record's fifth byte, since the record begins at byte 5; a tag shorter
            // than 9 bytes makes wrap throw IndexOutOfBoundsException, which is caught below.
            ByteBuffer b = ByteBuffer.wrap(tag, 9, tag.length - 9);
            // Only the low two bits count: 0xFF gives a length size of 4.
            int nalLengthSize = (b.get() & 3) + 1;
            ByteArrayOutputStream sps = new ByteArrayOutputStream();
            // The SPS count is the low five bits, while the PPS count below uses the whole byte;
            // no PPS leaves csd-1 as an empty array.
            for (int n = b.get() & 0x1f; n > 0; n--) { readNal(b, sps); }
            ByteArrayOutputStream pps = new ByteArrayOutputStream();
            for (int n = b.get() & 0xff; n > 0; n--) { readNal(b, pps); }
            if (sps.size() == 0) { return new InvalidConfig("AVC config without SPS"); }
            return new VideoConfig("video/avc", Arrays.asList(sps.toByteArray(), pps.toByteArray()), nalLengthSize);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            return new InvalidConfig("short AVC config");
        }
    }

    /** the HEVCDecoderConfigurationRecord at byte 5: one csd-0 with every VPS/SPS/PPS. */
    public static VideoUnit parseHevcConfig(byte[] tag) {
        try {
            // Skips the 21 record bytes before the one holding the length size, so that byte is
            // the first read.
            ByteBuffer b = ByteBuffer.wrap(tag, 5 + 21, tag.length - 5 - 21);
            int nalLengthSize = (b.get() & 3) + 1;
            ByteArrayOutputStream csd = new ByteArrayOutputStream();
            for (int arrays = b.get() & 0xff; arrays > 0; arrays--) {
                // Each array's leading type byte is skipped, and its NAL units join the single
                // csd-0 whatever their type.
                b.get();
                for (int n = b.getShort() & 0xffff; n > 0; n--) { readNal(b, csd); }
            }
            if (csd.size() == 0) { return new InvalidConfig("HEVC config without parameter sets"); }
            List<byte[]> list = new ArrayList<byte[]>();
            list.add(csd.toByteArray());
            return new VideoConfig("video/hevc", list, nalLengthSize);
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            return new InvalidConfig("short HEVC config");
        }
    }

    private static void readNal(ByteBuffer b, ByteArrayOutputStream out) {
        // Masking keeps the 16-bit length unsigned, so 0x8001 gives 32769 rather than a negative
        // size; too few remaining bytes make get throw BufferUnderflowException.
        byte[] nal = new byte[b.getShort() & 0xffff];
        b.get(nal);
        out.write(START_CODE, 0, 4);
        out.write(nal, 0, nal.length);
    }

    /** the sign-extended big-endian 24-bit value at `offset`. */
    public static int readSignedInt24(int offset, byte[] tag) {
        // Only the top byte is left unmasked, so its sign extends: FF FF FE gives -2, and 00 01 00
        // gives 256.
        return (tag[offset] << 16) | ((tag[offset + 1] & 0xff) << 8) | (tag[offset + 2] & 0xff);
    }

    /** length-prefixed NAL units from `offset` on, each written behind a start code; a truncated unit ends it. */
    public static byte[] toAnnexB(byte[] tag, int offset, int nalLengthSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(tag.length + 16);
        int pos = offset;
        while (pos + nalLengthSize <= tag.length) {
            // A long holds a four-byte length with its top bit set without turning negative, so
            // the bound check below still catches it.
            long length = 0;
            for (int i = 0; i < nalLengthSize; i++) { length = (length << 8) | (tag[pos + i] & 0xff); }
            pos += nalLengthSize;
            // A length past the end of the buffer stops the conversion and keeps the units already
            // written; trailing bytes shorter than a length field are dropped by the loop
            // condition.
            if (length > tag.length - pos) { break; }
            out.write(START_CODE, 0, 4);
            out.write(tag, pos, (int) length);
            pos += (int) length;
        }
        return out.toByteArray();
    }

    /** the cropped picture size an H.264 SPS (Annex B) gives, or null when it can't be read. */
    public static Pair<Integer, Integer> parseSpsResolution(byte[] sps) {
        // Skips a three- or four-byte start code when one is present; otherwise the NAL header is
        // taken at byte 0.
        int start = sps.length > 3 && sps[0] == 0 && sps[1] == 0 && sps[2] == 1 ? 3
                : (sps.length > 4 && sps[0] == 0 && sps[1] == 0 && sps[2] == 0 && sps[3] == 1 ? 4 : 0);
        // drop the NAL header and the emulation prevention bytes
        Bits r = new Bits(SendUtilsKt.unescaped(sps, start + 1));
        try {
            int profile = r.u(8);
            r.u(16);
            r.ue();
            int chroma = 1;
            boolean separatePlanes = false;
            // These profile_idc values carry the chroma format, bit depths and scaling lists ahead
            // of the common fields.
            if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
                    || profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139
                    || profile == 134 || profile == 135) {
                chroma = r.ue();
                if (chroma == 3) { separatePlanes = r.u(1) == 1; }
                r.ue();
                r.ue();
                r.u(1);
                if (r.u(1) == 1) {
                    // Scaling lists are parsed only to move past them: the first six hold 16
                    // entries, and the rest hold 64.
                    for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                        if (r.u(1) == 0) { continue; }
                        int last = 8, next = 8;
                        for (int j = 0; j < (i < 6 ? 16 : 64); j++) {
                            if (next != 0) { next = (last + r.se() + 256) % 256; }
                            last = next == 0 ? last : next;
                        }
                    }
                }
            }
            r.ue();
            int pocType = r.ue();
            if (pocType == 0) {
                r.ue();
            } else if (pocType == 1) {
                r.u(1);
                r.se();
                r.se();
                for (int n = r.ue(); n > 0; n--) { r.se(); }
            }
            r.ue();
            r.u(1);
            int widthMbs = r.ue() + 1;
            int heightUnits = r.ue() + 1;
            int frameMbsOnly = r.u(1);
            if (frameMbsOnly == 0) { r.u(1); }
            r.u(1);
            int width = widthMbs * 16;
            // When frame_mbs_only is 0, height counts field pairs and doubles. For example, 120
            // width MBs and 68 map units with frameMbsOnly 1 give 1920x1088, and a bottom crop of
            // 4 times cropY 2 then yields 1080.
            int height = (2 - frameMbsOnly) * heightUnits * 16;
            if (r.u(1) == 1) {
                int chromaType = separatePlanes ? 0 : chroma;
                int cropX = chromaType == 1 || chromaType == 2 ? 2 : 1;
                // Crop offsets count in chroma units: 2 across for 4:2:0 and 4:2:2, 2 down for
                // 4:2:0, and doubled vertically when fields are coded.
                int cropY = (chromaType == 1 ? 2 : 1) * (2 - frameMbsOnly);
                width -= (r.ue() + r.ue()) * cropX;
                height -= (r.ue() + r.ue()) * cropY;
            }
            if (width <= 0 || height <= 0) { return null; }
            return new Pair<Integer, Integer>(width, height);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /** reads bits MSB first; running past the end throws IndexOutOfBoundsException. */
    private static final class Bits {
        final byte[] data;
        int pos;

        Bits(byte[] data) {
            this.data = data;
        }

        int u(int n) {
            int v = 0;
            for (int i = 0; i < n; i++, pos++) { v = (v << 1) | ((data[pos >> 3] >> (7 - (pos & 7))) & 1); }
            return v;
        }

        int ue() {
            int zeros = 0;
            while (u(1) == 0) {
                if (++zeros > 31) { throw new IndexOutOfBoundsException("bad Exp-Golomb code"); }
            }
            // The value is 2^zeros − 1 plus the next zeros bits: 00111 has two zeros and then 11,
            // giving 3 + 3 = 6.
            return (int) ((1L << zeros) - 1 + (zeros == 0 ? 0 : (u(zeros) & 0xffffffffL)));
        }

        int se() {
            int k = ue();
            // Odd codes map to positive values and even codes to negative ones: 1→1, 2→−1, 3→2,
            // 4→−2.
            return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
        }
    }
}
