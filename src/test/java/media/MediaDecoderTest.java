package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaDecoderTest {

    private static String file(String name, MediaFormat... tracks) {
        String path = "/clips/" + name;
        for (MediaFormat track : tracks) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, new byte[16]);
        }
        return path;
    }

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
        // Six channels: two bytes kept from each six-byte group; a buffer shorter than the chunk
        // gives only what it held.
        byte[] six = new byte[24];
        for (int i = 0; i < six.length; i++) {
            six[i] = (byte) i;
        }
        AudioChunk mixed = decode(6, six, out);
        assertEquals(8, mixed.length);
        assertArrayEquals(new byte[]{0, 1, 6, 7, 12, 13, 18, 19}, Arrays.copyOf(mixed.data, mixed.length));

        // Mono and stereo pass through with the buffer's own length.
        for (int channels = 1; channels <= 2; channels++) {
            byte[] pcm = {9, 8, 7, 6};
            AudioChunk chunk = decode(channels, pcm, out);
            assertEquals(4, chunk.length);
            assertArrayEquals(pcm, Arrays.copyOf(chunk.data, chunk.length));
        }

        // A whole file: samples go through the codec to the sink until the end of the stream.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(64, 64, (in, o) -> o.put(in)));
        out.clear();
        AudioDecoder running = new AudioDecoder(out::add, new Checks(), null);
        assertTrue(running.prepare(file("run", MediaFormat.createAudioFormat("audio/raw", 8000, 1))));
        running.start(null);
        running.thread.join(5000);
        assertFalse(running.running);
        assertEquals(16, out.stream().mapToInt(c -> c.length).sum());
        running.stop();

        // No audio track: configure fails and clears the track.
        AudioDecoder none = new AudioDecoder(out::add, new Checks(), null);
        assertFalse(none.prepare(file("v", MediaFormat.createVideoFormat("video/avc", 320, 240))));
        assertEquals("", none.selectedTrack);
    }

    @Test
    public void videoDecoderConfiguresAndPostsOnCompletion() throws Exception {
        for (boolean loop : new boolean[]{false, true}) {
            VideoClipSource clip = new VideoClipSource(new Handler(Looper.getMainLooper()), loop);
            VideoDecoder decoder = new VideoDecoder(new VideoSurfaceHolder(clip), null);
            clip.decoder = decoder;
            MediaFormat video = MediaFormat.createVideoFormat("video/hevc", 1280, 720);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            assertTrue(decoder.prepare(file("v" + loop, MediaFormat.createAudioFormat("audio/raw", 44100, 2), video)));
            assertEquals("video/hevc", decoder.selectedTrack);
            assertEquals(1280, decoder.width);
            assertEquals(720, decoder.height);
            assertSame(decoder.extractor.trackFormat, decoder.format);
            assertEquals(new VideoInfo(1280, 720, 25, 0L), decoder.extractor.videoInfo());

            decoder.onComplete();
            shadowOf(Looper.getMainLooper()).idle();
            // A finished clip stops its decoder; a looping one keeps it.
            if (loop) {
                assertSame(decoder, clip.decoder);
                assertNotNull(decoder.extractor);
            } else {
                assertNull(clip.decoder);
                assertNull(decoder.extractor);
            }
        }
    }

    @Test
    public void infosAndSwitchMap() {
        AudioInfo audio = new AudioInfo(5L, 48000, 2);
        assertEquals(new AudioInfo(5L, 48000, 2), audio);
        assertEquals(new AudioInfo(5L, 48000, 2).hashCode(), audio.hashCode());
        assertFalse(audio.equals(new AudioInfo(5L, 48000, 1)));
        assertEquals("AudioInfo(sampleRate=48000, channels=2, duration=5)", audio.toString());
        VideoInfo video = new VideoInfo(640, 480, 30, 9L);
        assertEquals("VideoInfo(width=640, height=480, fps=30, duration=9)", video.toString());
        assertFalse(video.equals(new VideoInfo(480, 640, 30, 9L)));
        assertEquals(new VideoInfo(640, 480, 30, 9L).hashCode(), video.hashCode());

        assertEquals(1, MediaTypeSwitchMap.$SwitchMap$tracks$MediaTrackType[MediaTrackType.VIDEO.ordinal()]);
        assertEquals(2, MediaTypeSwitchMap.$SwitchMap$tracks$MediaTrackType[MediaTrackType.AUDIO.ordinal()]);
    }
}
