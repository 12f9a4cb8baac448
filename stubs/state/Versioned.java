// Stand-in for a DataStore-style cached state carrying a version.
package state;

public abstract class Versioned {
    public final int version;

    protected Versioned(int version) {
        this.version = version;
    }
}
