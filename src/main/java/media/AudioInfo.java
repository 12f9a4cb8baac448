/*
 * Immutable value holding an audio track's sample rate, channel count and duration. Two instances
 * are equal only when all three fields match. hashCode mixes the same three fields, so equal
 * objects hash alike, and toString prints them as AudioInfo(sampleRate=…, channels=…, duration=…).
 */
package media;

import common.HashUtils;

public final class AudioInfo {
    public final int channels;
    public final long duration;
    public final int sampleRate;

    /**
     * The parameter order is duration, sampleRate, channels, which differs from the toString
     * order. Swapping the two ints at a call site compiles without error.
     */
    public AudioInfo(long duration, int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioInfo)) {
            return false;
        }
        AudioInfo audioInfo = (AudioInfo) obj;
        return this.sampleRate == audioInfo.sampleRate && this.channels == audioInfo.channels && this.duration == audioInfo.duration;
    }

    @Override
    public final int hashCode() {
        // Mixes channels into sampleRate's hash times 31, then adds the duration's hash.
        return Long.hashCode(this.duration) + HashUtils.mixHash(this.channels, Integer.hashCode(this.sampleRate) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = HashUtils.startToString("AudioInfo(sampleRate=", this.sampleRate, ", channels=", this.channels, ", duration=");
        builder.append(this.duration);
        builder.append(")");
        return builder.toString();
    }
}
