/*
 * Video-track counterpart of the audio decoder. configure selects the video track and keeps its
 * MediaFormat, width and height. Looping and end-of-stream handling go through the VideoClipSource
 * held as the renderer's target: loops reports its loop flag, and onComplete posts a kind-7
 * TaggedRunnable to the clip's handler only when the clip does not loop.
 */
package media;

import android.media.MediaFormat;

import encoding.VideoSurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

import runners.TaggedRunnable;

import app.media.MediaTrackType;

import app.video.VideoClipSource;

public final class VideoDecoder extends MediaDecoder {
    public int height;
    public final VideoSurfaceHolder renderer;
    public int width;

    public VideoDecoder(VideoSurfaceHolder videoSurfaceHolder, org.slf4j.helpers.c_2 log) {
        super(log);
        this.name = "VideoDecoder";
        this.renderer = videoSurfaceHolder;
    }

    @Override // media.MediaDecoder
    public final boolean onOutputBuffer(ByteBuffer byteBuffer, long time) {
        // Always returns true without reading the buffer, unlike the audio decoder, which returns
        // false.
        return true;
    }

    @Override // media.MediaDecoder
    public final boolean configure(MediaExtractor mediaExtractor) {
        try {
            this.selectedTrack = mediaExtractor.selectTrack(MediaTrackType.VIDEO);
            VideoInfo videoInfo = mediaExtractor.videoInfo();
            MediaFormat mediaFormat = mediaExtractor.trackFormat;
            if (mediaFormat == null) {
                throw new IOException("Extractor track not selected");
            }
            this.format = mediaFormat;
            this.width = videoInfo.width;
            this.height = videoInfo.height;
            return true;
        } catch (Exception e) {
            // On failure, width and height keep their previous values; only selectedTrack is
            // reset.
            this.selectedTrack = "";
            return false;
        }
    }

    @Override // media.MediaDecoder
    public final boolean loops() {
        // Assumes the renderer's target is a VideoClipSource; any other target throws
        // ClassCastException here and in onComplete.
        return ((VideoClipSource) this.renderer.target).loop;
    }

    @Override // media.MediaDecoder
    public final void onComplete() {
        VideoClipSource videoClipSource = (VideoClipSource) this.renderer.target;
        if (videoClipSource.loop) {
            return;
        }
        // Reached only for non-looping clips, so looping playback never posts the end
        // notification.
        videoClipSource.handler.post(new TaggedRunnable(7, videoClipSource));
    }
}
