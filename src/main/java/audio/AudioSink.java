/*
 * Passes a renderer's surface to a SurfaceDecoder under its decoderLock. Decoding is marked
 * running only with a non-null surface on a source that is not closed, and release is the same as
 * handing in null.
 */
package audio;

import amf.SurfaceDecoder;

import android.view.Surface;

import app.video.SurfaceTarget;

/** Hands the preview's surface to a slot decoder, which then decodes onto it. */
public final class AudioSink implements SurfaceTarget {

    public final SurfaceDecoder source;

    public AudioSink(SurfaceDecoder source) {
        this.source = source;
    }

    @Override
    public void setSurface(Surface surface) {
        synchronized (source.decoderLock) {
            // Any change of surface, including to null, drops the current decoder and sets
            // needsKeyframe; handing in the same surface again keeps the decoder.
            if (surface != source.outputSurface) {
                source.releaseDecoder();
                source.needsKeyframe = true;
            }
            source.outputSurface = surface;
            source.running = surface != null && !source.closed;
        }
        source.releaseThumbnailDecoder();
    }

    @Override
    public void release() {
        setSurface(null);
    }
}
