// Stand-in for kotlin.Unit under another name.
package geometry;

public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
