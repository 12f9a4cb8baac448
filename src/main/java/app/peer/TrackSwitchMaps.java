/*
 * Builds two ordinal tables for switches: AAC, OPUS and G711 map to 1, 2 and 3, and MediaTrackType
 * VIDEO and AUDIO map to 1 and 2. Each entry is set in its own try block, so a constant absent at
 * run time leaves its slot at 0.
 */
package app.peer;

import codec.AudioCodec;
import app.media.MediaTrackType;

public abstract class TrackSwitchMaps {
  public static final int[] $SwitchMap$codec$AudioCodec;
  public static final int[] $SwitchMap$track$TrackType;

  static {
    int[] audioCodecs = new int[AudioCodec.values().length];
    try {
      audioCodecs[AudioCodec.AAC.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      audioCodecs[AudioCodec.OPUS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      audioCodecs[AudioCodec.G711.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$codec$AudioCodec = audioCodecs;
    // The track table is sized from MediaTrackType.values(), so any other track type keeps 0.
    int[] trackTypes = new int[MediaTrackType.values().length];
    try {
      trackTypes[MediaTrackType.VIDEO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      trackTypes[MediaTrackType.AUDIO.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$track$TrackType = trackTypes;
  }
}
