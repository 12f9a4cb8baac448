// Stand-in for androidx.arch.core's Function.
package functions;

public interface Transformer {
    Object apply(Object input);
}
