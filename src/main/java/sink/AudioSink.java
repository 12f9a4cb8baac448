package sink;

import audio.AudioChunk;

/**
 * Takes decoded PCM chunks. The chunk's data may be a shared buffer, so it is used or copied at
 * once.
 */
public interface AudioSink {
    void write(AudioChunk chunk);
}
