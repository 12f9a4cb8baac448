package amf;

/** A message carrying a single name. */
public final class StringMessage extends StreamCodecs {
    public final String name;

    /**
     * The name is stored as given, and null is not rejected.
     */
    public StringMessage(String name) {
        this.name = name;
    }
}
