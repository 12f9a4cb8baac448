/*
 * Turns decoded audio output buffers into AudioChunk objects and writes them to an AudioSink.
 * configure must run first: it selects the audio track, records the channel count and sample rate,
 * and sizes the reusable chunk array at 2048 bytes per channel. onOutputBuffer then copies each
 * buffer into chunk. Mono and stereo data is written as is. Wider layouts keep only their first
 * two channels, gathered in the shared ScratchBuffers.buffer.
 */
package media;

import android.media.MediaFormat;

import audio.AudioChunk;

import net.ScratchBuffers;

import sink.AudioSink;

import app.media.MediaTrackType;

import util.Checks;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class AudioDecoder extends MediaDecoder {
    public final AudioSink audioSink;
    /**
     * This array is reused across output buffers and is replaced only by a larger one, so it never
     * shrinks between configure calls.
     */
    public byte[] chunk;
    public final Checks decoderListener;
    /**
     * Stays 1 until configure reads the track's real channel count.
     */
    public int channels = 1;
    public boolean multiChannel = false;
    public int bufferSize = 2048;
    public int sampleRate = 0;

    public AudioDecoder(AudioSink audioSink, Checks checks, org.slf4j.helpers.c_2 log) {
        super(log);
        this.name = "AudioDecoder";
        this.chunk = new byte[2048];
        this.audioSink = audioSink;
        this.decoderListener = checks;
    }

    @Override // media.MediaDecoder
    public final boolean onOutputBuffer(ByteBuffer byteBuffer, long time) {
        AudioSink audioSink = this.audioSink;
        // With no sink, the buffer is left unread and nothing is written.
        if (audioSink == null) {
            return false;
        }
        // Grows the array so that a whole buffer fits. For example, 16384 remaining bytes with an
        // 8192-byte chunk allocate a new 16384-byte array, after which length equals remaining.
        if (this.chunk.length < byteBuffer.remaining()) {
            this.chunk = new byte[byteBuffer.remaining()];
        }
        int length = Math.min(byteBuffer.remaining(), this.chunk.length);
        byteBuffer.get(this.chunk, 0, length);
        int channelCount = this.channels;
        byte[] samples = this.chunk;
        // One or two channels skip the copy loop and go straight to the sink.
        if (channelCount > 2) {
            // Copies the first two 16-bit channels of every frame into the shared scratch buffer.
            int readIndex = 0;
            int writeIndex = 0;
            // Keeps the first four bytes of each channelCount * 2-byte frame. For 6 channels and a
            // 12288-byte chunk, that is 1024 frames and 4096 bytes kept.
            while (readIndex < length) {
                byte[] scratch = ScratchBuffers.buffer;
                scratch[writeIndex] = samples[readIndex];
                scratch[writeIndex + 1] = samples[readIndex + 1];
                scratch[writeIndex + 2] = samples[readIndex + 2];
                scratch[writeIndex + 3] = samples[readIndex + 3];
                writeIndex += 4;
                readIndex += channelCount * 2;
            }
            // writeIndex is 4 bytes per frame read: 4096 for a 2048 × channels chunk.
            audioSink.write(new AudioChunk(time, writeIndex, ScratchBuffers.buffer));
            return false;
        }
        audioSink.write(new AudioChunk(time, length, samples));
        return false;
    }

    @Override // media.MediaDecoder
    public final boolean configure(MediaExtractor mediaExtractor) {
        try {
            // Resets the size first so that a reconfigure for mono does not keep a larger size
            // from an earlier multichannel track.
            this.bufferSize = 2048;
            this.selectedTrack = mediaExtractor.selectTrack(MediaTrackType.AUDIO);
            AudioInfo audioInfo = mediaExtractor.audioInfo();
            MediaFormat mediaFormat = mediaExtractor.trackFormat;
            if (mediaFormat == null) {
                throw new IOException("Extractor track not selected");
            }
            this.format = mediaFormat;
            int channelCount = audioInfo.channels;
            this.channels = channelCount;
            // Stereo counts as multichannel here, although only layouts with more than two
            // channels take the copy path in onOutputBuffer.
            this.multiChannel = channelCount >= 2;
            this.sampleRate = audioInfo.sampleRate;
            if (channelCount >= 2) {
                // Six channels give 2048 × 6 = 12288 bytes per chunk.
                this.bufferSize = 2048 * channelCount;
            }
            this.chunk = new byte[this.bufferSize];
            return true;
        } catch (Exception e) {
            // Any failure, including the missing-format IOException, clears the selected track and
            // reports false.
            this.selectedTrack = "";
            return false;
        }
    }

    @Override // media.MediaDecoder
    public final void onComplete() {
        // This only checks decoderListener for null, throwing NullPointerException if it is null.
        this.decoderListener.getClass();
    }
}
