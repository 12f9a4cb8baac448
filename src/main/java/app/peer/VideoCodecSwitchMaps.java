/*
 * Builds a table sized to VideoCodec in which only the ordinal of AV1 maps to case 1 and every
 * other codec keeps 0; an absent AV1 constant is skipped by the catch.
 */
package app.peer;

import codec.AudioCodec;
import codec.VideoCodec;

public abstract class VideoCodecSwitchMaps {
  public static final int[] $SwitchMap$codec$VideoCodec;

  static {
    int[] videoCodecs = new int[VideoCodec.values().length];
    try {
      videoCodecs[VideoCodec.AV1.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$codec$VideoCodec = videoCodecs;
    int[] audioCodecs = new int[AudioCodec.values().length];
    try {
      audioCodecs[AudioCodec.G711.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
  }
}
