package app.video;

import android.os.Handler;

import media.VideoDecoder;

/**
 * Plays a clip as a video source; a non-looping clip stops its decoder when it ends.
 */
public final class VideoClipSource {
    public final Handler handler;
    public final boolean loop;
    public VideoDecoder decoder;

    public VideoClipSource(Handler handler, boolean loop) {
        this.handler = handler;
        this.loop = loop;
    }

    public void stop() {
        VideoDecoder current = decoder;
        decoder = null;
        if (current != null) {
            current.stop();
        }
    }
}
