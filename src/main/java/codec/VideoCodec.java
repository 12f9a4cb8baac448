/*
 * Lists the three video codecs: H264, H265 and AV1.
 */
package codec;

public enum VideoCodec {
    H264,
    H265,
    AV1
}
