// Stand-in for kotlin.Pair under a renamed class, its fields read directly.
package tuples;

public final class AmfPair<A, B> {
    public final A first;
    public final B second;

    public AmfPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
