// Stand-in for kotlin.Pair under a renamed class, its fields read directly: the pair of w8.f.
package tuples;

public final class AmfPair<A, B> extends w8.f<A, B> {
    public AmfPair(A first, B second) {
        super(first, second);
    }
}
