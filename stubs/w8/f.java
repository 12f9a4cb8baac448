// Stand-in for kotlin.Pair under its obfuscated name (a pair with readable fields).
package w8;

public class f<A, B> {
    public final A first;
    public final B second;

    public f(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
