package media;

import app.media.MediaTrackType;

// Maps track types to the case indices used when switching over them.
public abstract class MediaTypeSwitchMap {
    public static final int[] $SwitchMap$tracks$MediaTrackType;

    static {
        int[] map = new int[MediaTrackType.values().length];
        // Catching NoSuchFieldError leaves a missing constant's slot at 0 instead of failing class
        // initialization.
        try {
            map[MediaTrackType.VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[MediaTrackType.AUDIO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$tracks$MediaTrackType = map;
    }
}
