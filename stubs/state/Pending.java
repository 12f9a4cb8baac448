// Stand-in for the final cached state.
package state;

public final class Pending extends Versioned {
    public Pending(int version) {
        super(version);
    }
}
