/*
 * Wraps an encoding name: instances are equal when their names are equal, hashCode follows the
 * name, and toString shows it quoted as Encoding{name="json"}.
 */
package format;

/**
 * The name of a payload encoding ("json", "proto").
 */
public final class EncodingFormat {
    public final String name;

    public EncodingFormat(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EncodingFormat && name.equals(((EncodingFormat) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
