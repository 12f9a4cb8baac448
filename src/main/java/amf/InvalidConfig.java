package amf;

/** A tag that carries no picture, with a note saying why. */
public final class InvalidConfig extends VideoUnit {
    public final String message;

    public InvalidConfig(String message) {
        this.message = message;
    }
}
