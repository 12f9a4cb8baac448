/*
 * Lists the three audio codecs: G711, AAC and OPUS.
 */
package codec;

public enum AudioCodec {
    G711,
    AAC,
    OPUS
}
