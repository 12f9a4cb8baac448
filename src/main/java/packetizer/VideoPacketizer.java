package packetizer;

import format.Codec;
import java.nio.ByteBuffer;

/** Parameter sets of the SRT (MPEG-TS) video stream, kept with their start codes. */
public final class VideoPacketizer {
    public Codec codec = Codec.AVC;
    public byte[] sps;
    public byte[] pps;
    public byte[] vps;

    /** Copies the whole buffer from index 0, whatever its position. */
    public static byte[] toByteArray(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.limit()];
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        copy.get(bytes);
        return bytes;
    }
}
