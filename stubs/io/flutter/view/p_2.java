// Stand-in for Flutter's accessibility StringAttribute: a range of the text and its kind.
package io.flutter.view;

public class p_2 {
    public enum Type {
        SPELLOUT,
        LOCALE
    }

    public final int a;
    public final int b;
    public final Type c;

    public p_2(int start, int end, Type type) {
        a = start;
        b = end;
        c = type;
    }
}
