package core;

/**
 * What a full buffer does with a new value.
 */
public enum ElementFactory {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
