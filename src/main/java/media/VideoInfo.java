/*
 * Immutable value describing a video track by width, height, frame rate and duration. equals
 * compares all four fields, and hashCode chains the same four through HashUtils.mixHash, so equal
 * instances share a hash. toString prints every field in constructor order.
 */
package media;

import common.HashUtils;

public final class VideoInfo {
    public final long duration;
    public final int fps;
    public final int height;
    public final int width;

    public VideoInfo(int width, int height, int fps, long duration) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoInfo)) {
            return false;
        }
        VideoInfo videoInfo = (VideoInfo) obj;
        return this.width == videoInfo.width && this.height == videoInfo.height && this.fps == videoInfo.fps && this.duration == videoInfo.duration;
    }

    @Override
    public final int hashCode() {
        // Nests the mixing: width's hash times 31 is mixed with height, the result with fps, and
        // the duration's hash is added last.
        return Long.hashCode(this.duration) + HashUtils.mixHash(this.fps, HashUtils.mixHash(this.height, Integer.hashCode(this.width) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = HashUtils.startToString("VideoInfo(width=", this.width, ", height=", this.height, ", fps=");
        builder.append(this.fps);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(")");
        return builder.toString();
    }
}
