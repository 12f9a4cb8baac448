package app.media;

/**
 * The kind of a media track or frame.
 */
public enum MediaTrackType {
    VIDEO,
    AUDIO
}
