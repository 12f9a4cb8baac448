package camera;

/**
 * The preview resolutions Dart can ask for, each with the tallest preview it allows.
 */
public enum ResolutionPreset {
    low(240),
    medium(480),
    high(720),
    veryHigh(1080),
    ultraHigh(2160),
    max(Integer.MAX_VALUE);

    public final int maxHeight;

    ResolutionPreset(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
