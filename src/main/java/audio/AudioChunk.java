package audio;

/**
 * length bytes of PCM at the start of data, presented at timeUs.
 */
public final class AudioChunk {
    public final long timeUs;
    public final int length;
    public final byte[] data;

    public AudioChunk(long timeUs, int length, byte[] data) {
        this.timeUs = timeUs;
        this.length = length;
        this.data = data;
    }
}
