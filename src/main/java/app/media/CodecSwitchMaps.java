/*
 * Builds two tables that turn the ordinal of an AudioCodec or VideoCodec constant into a case
 * number from 1 to 3, for switches that branch on codecs. Each entry is filled in its own try
 * block, so a constant absent at run time is skipped and its slot keeps 0, which no case matches.
 */
package app.media;

import codec.AudioCodec;
import codec.VideoCodec;

public abstract class CodecSwitchMaps {
  public static final int[] $SwitchMap$codec$AudioCodec = new int[AudioCodec.values().length];
  public static final int[] $SwitchMap$codec$VideoCodec;

  static {
    try {
      $SwitchMap$codec$AudioCodec[AudioCodec.G711.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$codec$AudioCodec[AudioCodec.AAC.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$codec$AudioCodec[AudioCodec.OPUS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$codec$VideoCodec = new int[VideoCodec.values().length];
    try {
      $SwitchMap$codec$VideoCodec[VideoCodec.H264.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$codec$VideoCodec[VideoCodec.H265.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$codec$VideoCodec[VideoCodec.AV1.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
