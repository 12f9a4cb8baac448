// Stand-in for the read-failed cached state.
package state;

public final class Empty extends Versioned {
    public Empty(int version) {
        super(version);
    }
}
