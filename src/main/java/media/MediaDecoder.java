package media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the track a subclass selects from a file: samples go into a MediaCodec and each output
 * buffer with data is handed to onOutputBuffer, whose answer says whether to render it. At the end
 * of the stream a looping decoder starts over from the beginning; any other completes.
 */
public abstract class MediaDecoder {
    public final org.slf4j.helpers.c_2 log;
    public String name = "MediaDecoder";
    public String selectedTrack = "";
    public MediaFormat format;
    public MediaExtractor extractor;
    public MediaCodec codec;
    public Thread thread;
    public volatile boolean running;

    public MediaDecoder(org.slf4j.helpers.c_2 log) {
        this.log = log;
    }

    public abstract boolean onOutputBuffer(ByteBuffer byteBuffer, long presentationTimeUs);

    public abstract boolean configure(MediaExtractor mediaExtractor);

    public abstract void onComplete();

    public boolean loops() {
        return false;
    }

    /**
     * Opens the file and selects the track; false if it has none.
     */
    public boolean prepare(String path) throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        return configure(extractor);
    }

    /**
     * Starts decoding on its own thread, onto surface for video (null for audio).
     */
    public void start(Surface surface) throws IOException {
        codec = MediaCodec.createDecoderByType(selectedTrack);
        codec.configure(format, surface, null, 0);
        codec.start();
        running = true;
        thread = new Thread(this::decode, name);
        thread.start();
    }

    public void stop() {
        running = false;
        Thread current = thread;
        if (current != null && current != Thread.currentThread()) {
            try {
                current.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    private void decode() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (running) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(inIndex));
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outIndex >= 0) {
                boolean render = info.size > 0 && onOutputBuffer(codec.getOutputBuffer(outIndex), info.presentationTimeUs);
                codec.releaseOutputBuffer(outIndex, render);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (loops()) {
                        extractor.extractor.seekTo(0, android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        codec.flush();
                        inputDone = false;
                    } else {
                        running = false;
                        onComplete();
                    }
                }
            }
        }
    }
}
