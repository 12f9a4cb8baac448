// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under its obfuscated name (a captured mutable local).
package l9;

public final class p_2<T> {
    public T element;
}
