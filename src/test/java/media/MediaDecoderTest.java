/*
 * Tests the audio and video decoders against Robolectric's fake extractor and codec: file
 * registers tracks under a path, AudioDecoder's output buffers are checked for channel handling,
 * whole runs go through a registered fake codec on the decoder's own thread, and VideoDecoder is
 * run with and without looping. Also pins the equality and text of AudioInfo and VideoInfo and the
 * entries of the track-type switch map.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import app.media.MediaTrackType;
import app.video.VideoClipSource;
import audio.AudioChunk;
import encoding.VideoSurfaceHolder;
import util.Checks;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaDecoderTest {

    /**
     * Registers every format as a track of the given path, each with one 16-byte sample, in
     * argument order so track indexes follow it.
     */
    private static String file(String name, MediaFormat... tracks) {
        String path = "/clips/" + name;
        for (MediaFormat track : tracks) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, new byte[16]);
        }
        return path;
    }

    /**
     * Prepares a decoder on a file whose video track comes before the audio one, so prepare must
     * pick the audio track, then feeds pcm straight to onOutputBuffer at time 7 and returns the
     * last chunk the sink got.
     */
    private static AudioChunk decode(int channels, byte[] pcm, List<AudioChunk> out) throws Exception {
        AudioDecoder decoder = new AudioDecoder(out::add, new Checks(), null);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        assertTrue(decoder.prepare(file("a" + channels, video, MediaFormat.createAudioFormat("audio/raw", 48000, channels))));
        assertEquals("audio/raw", decoder.selectedTrack);
        assertEquals(48000, decoder.sampleRate);
        decoder.onOutputBuffer(ByteBuffer.wrap(pcm), 7L);
        AudioChunk chunk = out.get(out.size() - 1);
        assertEquals(7L, chunk.timeUs);
        return chunk;
    }

    @Test
    public void audioDecoderDownMixesPastTwoChannels() throws Exception {
        List<AudioChunk> out = new ArrayList<>();
        // Two frames of six 16-bit channels, channel c of frame f holding {10 * f + c, c}: only
        // channels 0 and 1 are kept; a buffer shorter than the chunk gives only what it held.
        byte[] six = new byte[24];
        // Worked through: i=0 and i=2 give channels 0 and 1 of frame 0 as {0,0} and {1,1}; i=12
        // and i=14 give frame 1's as {10,0} and {11,1}. The 24 bytes are 2 frames × 6 channels × 2
        // bytes, and keeping two channels leaves 2 × 2 × 2 = 8.
        for (int i = 0; i < six.length; i += 2) {
            six[i] = (byte) (10 * (i / 12) + i / 2 % 6);
            six[i + 1] = (byte) (i / 2 % 6);
        }
        AudioChunk mixed = decode(6, six, out);
        assertEquals(8, mixed.length);
        assertArrayEquals(new byte[]{0, 0, 1, 1, 10, 0, 11, 1}, Arrays.copyOf(mixed.data, mixed.length));

        // Mono and stereo pass through with the buffer's own length.
        for (int channels = 1; channels <= 2; channels++) {
            byte[] pcm = {9, 8, 7, 6};
            AudioChunk chunk = decode(channels, pcm, out);
            assertEquals(4, chunk.length);
            assertArrayEquals(pcm, Arrays.copyOf(chunk.data, chunk.length));
        }

        // A whole file: samples go through the codec to the sink until the end of the stream,
        // whose empty buffer is not passed on.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(64, 64, (in, o) -> o.put(in)));
        out.clear();
        AudioDecoder running = new AudioDecoder(out::add, new Checks(), null);
        // The file's single mono track holds one 16-byte sample and the fake codec copies input to
        // output, so one chunk of 16 bytes reaches the sink.
        assertTrue(running.prepare(file("run", MediaFormat.createAudioFormat("audio/raw", 8000, 1))));
        running.start(null);
        // start runs decoding on the decoder's thread; joining it waits for the end of the stream,
        // after which running is false.
        running.thread.join(5000);
        assertFalse(running.running);
        assertEquals(1, out.size());
        assertEquals(16, out.get(0).length);
        running.stop();

        // No audio track: configure fails and clears the track.
        AudioDecoder none = new AudioDecoder(out::add, new Checks(), null);
        assertFalse(none.prepare(file("v", MediaFormat.createVideoFormat("video/avc", 320, 240))));
        assertEquals("", none.selectedTrack);
    }

    @Test
    @Config(shadows = SeekableExtractor.class)
    public void videoDecoderLoopsOrPostsItsFinish() throws Exception {
        List<Byte> fed = Collections.synchronizedList(new ArrayList<>());
        // Input and output buffers hold one byte each, and the codec records the first byte of
        // every non-empty input, which gives the order frames were fed in.
        ShadowMediaCodec.addDecoder("video/hevc", new ShadowMediaCodec.CodecConfig(1, 1, (in, o) -> {
            if (in.hasRemaining()) {
                fed.add(in.get(in.position()));
            }
            o.put(in);
        }));
        for (boolean loop : new boolean[]{false, true}) {
            fed.clear();
            VideoClipSource clip = new VideoClipSource(new Handler(Looper.getMainLooper()), loop);
            VideoDecoder decoder = new VideoDecoder(new VideoSurfaceHolder(clip), null);
            clip.decoder = decoder;
            MediaFormat video = MediaFormat.createVideoFormat("video/hevc", 1280, 720);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            // The audio track is registered first and the video track second with its own
            // three-byte sample, so prepare has to pick the video track over the audio one.
            String path = file("v" + loop, MediaFormat.createAudioFormat("audio/raw", 44100, 2));
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[]{1, 2, 3});
            assertTrue(decoder.prepare(path));
            assertEquals("video/hevc", decoder.selectedTrack);
            assertEquals(1280, decoder.width);
            assertEquals(720, decoder.height);
            assertSame(decoder.extractor.trackFormat, decoder.format);
            // The format sets no duration, and the extractor reports 0 for it.
            assertEquals(new VideoInfo(1280, 720, 25, 0L), decoder.extractor.videoInfo());

            // Three one-byte frames: a looping clip goes from the last back to the first and keeps
            // its decoder; a finished one posts its finish, which stops the decoder.
            decoder.start(null);
            if (loop) {
                // Polls up to 500 × 10 ms for four fed bytes, enough to see the last frame
                // followed by the first again.
                for (int i = 0; i < 500 && fed.size() < 4; i++) {
                    Thread.sleep(10);
                }
                assertTrue(decoder.running);
                assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 1), new ArrayList<>(fed).subList(0, 4));
                // Idling the main looper runs anything the decoder posted; a looping clip still
                // holds its decoder afterwards.
                shadowOf(Looper.getMainLooper()).idle();
                assertSame(decoder, clip.decoder);
                decoder.stop();
            } else {
                decoder.thread.join(5000);
                assertFalse(decoder.running);
                // The finish is posted to the main looper, so clip.decoder and the extractor are
                // cleared only once it is idled.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3), fed);
                assertNull(clip.decoder);
                assertNull(decoder.extractor);
            }
        }
    }

    /**
     * Robolectric's extractor with seekTo, which it leaves out: back to the first sample.
     */
    @Implements(android.media.MediaExtractor.class)
    public static class SeekableExtractor extends ShadowMediaExtractor {
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Ignores both arguments and zeroes the read position of every track, not only the
            // selected one, through Robolectric's private field.
            Arrays.fill(ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions"), 0);
        }
    }

    @Test
    public void infosAndSwitchMap() {
        AudioInfo audio = new AudioInfo(5L, 48000, 2);
        // toString lists sampleRate, channels and duration although the constructor takes the
        // duration first; equality covers the channel count.
        assertEquals(new AudioInfo(5L, 48000, 2), audio);
        assertEquals(new AudioInfo(5L, 48000, 2).hashCode(), audio.hashCode());
        assertFalse(audio.equals(new AudioInfo(5L, 48000, 1)));
        assertEquals("AudioInfo(sampleRate=48000, channels=2, duration=5)", audio.toString());
        VideoInfo video = new VideoInfo(640, 480, 30, 9L);
        assertEquals("VideoInfo(width=640, height=480, fps=30, duration=9)", video.toString());
        assertFalse(video.equals(new VideoInfo(480, 640, 30, 9L)));
        assertEquals(new VideoInfo(640, 480, 30, 9L).hashCode(), video.hashCode());

        // Entries are indexed by ordinal, so VIDEO's slot holds 1 and AUDIO's 2; reordering
        // MediaTrackType's constants moves these slots.
        assertEquals(1, MediaTypeSwitchMap.$SwitchMap$tracks$MediaTrackType[MediaTrackType.VIDEO.ordinal()]);
        assertEquals(2, MediaTypeSwitchMap.$SwitchMap$tracks$MediaTrackType[MediaTrackType.AUDIO.ordinal()]);
    }
}
