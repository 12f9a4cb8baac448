package amf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import net.Frame;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Base of the parsed RTMP messages, and the codecs the LAN pool reads and writes with. */
public abstract class StreamCodecs {

    /** reads one client WebSocket frame and unmasks it; null when the stream ends before it. */
    public static Frame readFrame(DataInputStream in) throws IOException {
        int b0 = in.read();
        if (b0 < 0) { return null; }
        int b1 = in.readUnsignedByte();
        long length = b1 & 0x7f;
        if (length == 126) {
            length = in.readUnsignedShort();
        } else if (length == 127) {
            length = in.readLong();
        }
        if (length < 0 || length > (1 << 20)) { throw new IOException("frame too large: " + length); }
        byte[] mask = null;
        if ((b1 & 0x80) != 0) {
            mask = new byte[4];
            in.readFully(mask);
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        if (mask != null) {
            for (int i = 0; i < payload.length; i++) { payload[i] ^= mask[i & 3]; }
        }
        return new Frame(b0 & 0x0f, payload);
    }

    /** compresses a YUV_420_888 image (its crop rect) to JPEG through NV21. */
    public static byte[] imageToJpeg(Image image) {
        Rect crop = image.getCropRect();
        int w = crop.width() & ~1;
        int h = crop.height() & ~1;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int shift = p == 0 ? 0 : 1;
            // NV21 keeps the luma, then V and U interleaved
            int out = p == 0 ? 0 : (p == 1 ? w * h + 1 : w * h);
            int step = p == 0 ? 1 : 2;
            for (int y = 0; y < h >> shift; y++) {
                int row = ((crop.top >> shift) + y) * rowStride + (crop.left >> shift) * pixelStride;
                for (int x = 0; x < w >> shift; x++) {
                    nv21[out] = buffer.get(row + x * pixelStride);
                    out += step;
                }
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 70, jpeg);
        return jpeg.toByteArray();
    }
}
