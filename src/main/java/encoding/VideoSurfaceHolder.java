package encoding;

/**
 * Ties a video decoder to the owner of the clip it plays.
 */
public final class VideoSurfaceHolder {
    public final Object target;

    public VideoSurfaceHolder(Object target) {
        this.target = target;
    }
}
