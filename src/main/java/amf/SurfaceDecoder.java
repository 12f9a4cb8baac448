package amf;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

/**
 * Hardware-decodes one incoming camera stream, either straight onto a programme
 * slot {@link Surface} or, when no surface is given, to YUV output images from
 * which thumbnails are read back.
 */
public final class SurfaceDecoder {

    private static final String TAG = "LanSlotDecoder";

    /** Ingest host this decoder belongs to; supplies the main-thread handler
     * for camera-resolution callbacks. */
    public final LanIngest host;

    /** Guards {@link #reset}. */
    public final Object decoderLock = new Object();

    /** Owning camera label (for log). */
    public final String label;

    /** Codec-specific data buffers, set as {@code csd-0}, {@code csd-1}, ... and
     * prepended to every keyframe. */
    public List<byte[]> codecSpecificData;
    /** Codec mime type of the incoming stream. */
    public String mimeType;

    /** Live {@link MediaCodec} decoding to {@link #outputSurface}. */
    public MediaCodec decoder;

    /** The slot surface currently bound (or null when not active). */
    public Surface outputSurface;
    public boolean running;
    public boolean closed;

    /** Size the decoder is configured with; {@link #defaultWidth} and
     * {@link #defaultHeight} are used when not positive. */
    public int width, height;
    public int defaultWidth, defaultHeight;

    /** Last reported decoded dimensions; drive the host's resolution callback. */
    public volatile int videoWidth, videoHeight;

    public int nalLengthSize;
    public long lastFrameTime;
    public long framesReceived;

    /** When set, delta frames are dropped until the next keyframe. */
    public boolean needsKeyframe;

    /** Decoder used for thumbnails, guarded by {@link #thumbnailLock}. */
    public MediaCodec thumbnailDecoder;
    public List<byte[]> thumbnailCsd;
    public String thumbnailMime;
    public final Object thumbnailLock;


    public SurfaceDecoder(String label, LanIngest host) {
        this.label = label;
        this.host = host;
        nalLengthSize = 4;
        needsKeyframe = true;
        thumbnailLock = new Object();
    }

    /** Create and start a decoder for {@code mimeType} at the given size
     * (1280x720 when unknown). Output goes to {@code surface}, or, when
     * {@code surface} is {@code null}, to YUV 4:2:0 flexible images that can be
     * read back as thumbnails. */
    public MediaCodec createDecoder(Surface surface, String mimeType, List<byte[]> codecSpecificData,
                                    int width, int height) throws IOException {
        if (width <= 0) {
            width = 1280;
        }
        if (height <= 0) {
            height = 720;
        }

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        for (int i = 0; i < codecSpecificData.size(); i++) {
            format.setByteBuffer("csd-" + i, ByteBuffer.wrap(codecSpecificData.get(i)));
        }
        if (surface == null) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        }
        try {
            // Ask for low-latency decoding where the codec supports it.
            format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
        } catch (Exception ignored) {}

        MediaCodec codec = MediaCodec.createDecoderByType(mimeType);
        try {
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (Exception ex) {
            try { codec.release(); } catch (Exception ignored) {}
            throw ex;
        }
        String codecName = codec.getName();
        String outVia = surface != null ? "to the programme" : "for thumbnails";
        Log.i(TAG, label + ": " + codecName + " "
                + "decoding " + mimeType + " " + width + "x" + height + " " + outVia);
        return codec;
    }

    /** Decode one frame onto the output surface. {@code baseTimestamp} is added to
     * the frame's own timestamp (milliseconds) to form the presentation time. */
    public void decodeFrame(VideoFrame frame, long baseTimestamp) {
        Surface surface = outputSurface;
        if (surface == null) {
            return;
        }
        // While waiting for a keyframe, delta frames are dropped.
        boolean decodable = needsKeyframe ? frame.keyframe : true;
        try {
            if (decodable) {
                MediaCodec decoder = this.decoder;
                if (decoder == null) {
                    decoder = createDecoder(surface, mimeType,
                            Objects.requireNonNull(codecSpecificData),
                            width > 0 ? width : defaultWidth,
                            height > 0 ? height : defaultHeight);
                    this.decoder = decoder;
                }
                byte[] payload = frame.data;
                if (frame.keyframe) {
                    payload = prependCodecData(payload);
                }
                int index = decoder.dequeueInputBuffer(10_000);
                if (index < 0) {
                    // No input buffer free: drain output and wait for the next keyframe.
                    needsKeyframe = true;
                    drainOutput(decoder);
                    return;
                }
                ByteBuffer input = decoder.getInputBuffer(index);
                if (input != null) {
                    if (input.capacity() < payload.length) {
                        // Frame does not fit; hand back the buffer empty and resync on a keyframe.
                        decoder.queueInputBuffer(index, 0, 0, 0, 0);
                        needsKeyframe = true;
                        return;
                    }
                    input.clear();
                    input.put(payload);
                    long ptsUs = (baseTimestamp + frame.compositionTime) * 1000L;
                    decoder.queueInputBuffer(index, 0, payload.length, ptsUs,
                            frame.keyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    needsKeyframe = false;
                    drainOutput(decoder);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, label + ": surface decode failed (" + e.getMessage()
                    + "); restarting at next keyframe");
            releaseDecoder();
            needsKeyframe = true;
        }
    }

    /** Release every ready output buffer, rendering it to the surface when it
     * holds data, and pick up output format changes on the way. */
    public void drainOutput(MediaCodec decoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = decoder.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = decoder.getOutputFormat();
                onOutputFormatChanged(format);
                continue;
            }
            if (index < 0) {
                return;
            }
            decoder.releaseOutputBuffer(index, info.size > 0);
        }
    }

    /** Poll the codec's output for up to 600 ms (or until end of stream),
     * converting each decoded image to a thumbnail and releasing it without
     * rendering. Returns the result for the last decoded image, or null. */
    public byte[] grabThumbnail(MediaCodec decoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long deadline = System.currentTimeMillis() + 600L;
        byte[] jpegFrame = null;
        while (System.currentTimeMillis() < deadline) {
            int index = decoder.dequeueOutputBuffer(info, 20_000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged(decoder.getOutputFormat());
                continue;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue;
            }
            if (index < 0) {
                continue;
            }
            if (info.size > 0) {
                // No surface attached, so the decoded frame is available as an Image.
                Image image = null;
                try { image = decoder.getOutputImage(index); } catch (Exception ignored) {}
                if (image != null) {
                    jpegFrame = null;
                    try {
                        jpegFrame = StreamCodecs.imageToJpeg(image);
                    } catch (Exception ignored) {
                    }
                    image.close();
                }
            }
            decoder.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
        return jpegFrame;
    }

    /** Shut down the thumbnail decoder and clear its mime type and codec data. */
    public void releaseThumbnailDecoder() {
        synchronized (thumbnailLock) {
            MediaCodec decoder = thumbnailDecoder;
            if (decoder != null) {
                thumbnailDecoder = null;
                thumbnailMime = null;
                thumbnailCsd = null;
                try { decoder.stop(); } catch (Exception ignored) {}
                try { decoder.release(); } catch (Exception ignored) {}
            }
        }
    }

    /** Stop and release the surface decoder, if any. */
    public void releaseDecoder() {
        MediaCodec decoder = this.decoder;
        if (decoder != null) {
            this.decoder = null;
            try { decoder.stop(); } catch (Exception ignored) {}
            try { decoder.release(); } catch (Exception ignored) {}
        }
    }

    /** Report the decoded display size (after cropping) to the host whenever
     * it changes. */
    public void onOutputFormatChanged(MediaFormat format) {
        int outW = format.containsKey("crop-right") && format.containsKey("crop-left")
                ? format.getInteger("crop-right") - format.getInteger("crop-left") + 1
                : format.getInteger(MediaFormat.KEY_WIDTH);
        int outH = format.containsKey("crop-bottom") && format.containsKey("crop-top")
                ? format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1
                : format.getInteger(MediaFormat.KEY_HEIGHT);
        if (outW > 0 && outH > 0 && (outW != videoWidth || outH != videoHeight)) {
            videoWidth = outW;
            videoHeight = outH;
            host.mainHandler.post(new CameraSettingTask(
                    host, label, outW, outH));
        }
    }

    /** Drop the surface and codec. */
    public void reset() {
        synchronized (decoderLock) {
            releaseDecoder();
            outputSurface = null;
            // A freshly opened codec must start from a keyframe.
            needsKeyframe = true;
        }
    }

    /** Prepend all codec-specific data buffers to a keyframe payload. Without
     * codec-specific data the payload is returned untouched. */
    public byte[] prependCodecData(byte[] payload) throws IOException {
        List<byte[]> codecSpecificData = this.codecSpecificData;
        if (codecSpecificData == null) {
            return payload;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(payload.length + 256);
        for (byte[] blob : codecSpecificData) buffer.write(blob);
        buffer.write(payload);
        return buffer.toByteArray();
    }
}
