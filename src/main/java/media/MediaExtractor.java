/*
 * Wraps Android's extractor around a single selected track. selectTrack picks the first track
 * whose MIME type matches the requested kind, selects it and keeps its format. audioInfo and
 * videoInfo then read that kept format. The sample methods pass straight to the platform
 * extractor, so they read only the selected track. selectTrack must run before either info method,
 * because both dereference trackFormat.
 */
package media;

import android.media.MediaFormat;

import app.media.MediaTrackType;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Android's extractor with one selected track and its format.
 */
public final class MediaExtractor {
    public final android.media.MediaExtractor extractor = new android.media.MediaExtractor();
    public MediaFormat trackFormat;

    public void setDataSource(String path) throws IOException {
        extractor.setDataSource(path);
    }

    /**
     * Selects the first track of the type and returns its MIME type.
     */
    public String selectTrack(MediaTrackType type) {
        String prefix;
        // A type whose mapped value is 1 searches for video tracks; every other type searches for
        // audio.
        switch (MediaTypeSwitchMap.$SwitchMap$tracks$MediaTrackType[type.ordinal()]) {
            case 1:
                prefix = "video/";
                break;
            default:
                prefix = "audio/";
                break;
        }
        // Tracks are scanned in file order, so with two video tracks the one at the lower index
        // wins.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                trackFormat = format;
                return mime;
            }
        }
        // When nothing matches, no track is selected and trackFormat keeps whatever it held
        // before.
        throw new IllegalArgumentException("No " + prefix + " track");
    }

    public AudioInfo audioInfo() {
        return new AudioInfo(duration(), trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }

    public VideoInfo videoInfo() {
        // A track that declares no frame rate is reported at 30 fps.
        int fps = trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        return new VideoInfo(trackFormat.getInteger(MediaFormat.KEY_WIDTH), trackFormat.getInteger(MediaFormat.KEY_HEIGHT), fps, duration());
    }

    private long duration() {
        // A track with no duration key reports 0 rather than throwing.
        return trackFormat.containsKey(MediaFormat.KEY_DURATION) ? trackFormat.getLong(MediaFormat.KEY_DURATION) : 0L;
    }

    public int readSampleData(ByteBuffer buffer) {
        return extractor.readSampleData(buffer, 0);
    }

    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    public boolean advance() {
        return extractor.advance();
    }

    public void release() {
        extractor.release();
    }
}
