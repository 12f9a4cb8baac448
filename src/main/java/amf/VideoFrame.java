/*
 * Holds one coded frame: its MIME type, whether it is a keyframe, its composition time and its
 * Annex B bytes, all fixed once built.
 */
package amf;

/** One coded access unit in Annex B. */
public final class VideoFrame extends VideoUnit {
    public final String mime;
    public final boolean keyframe;
    public final int compositionTime;
    public final byte[] data;

    public VideoFrame(String mime, boolean keyframe, int compositionTime, byte[] data) {
        this.mime = mime;
        this.keyframe = keyframe;
        this.compositionTime = compositionTime;
        this.data = data;
    }
}
