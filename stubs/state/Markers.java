// Stand-in for the uninitialised cached state.
package state;

public final class Markers {
    public static final Versioned SENTINEL = new Versioned(-1) {
    };
}
