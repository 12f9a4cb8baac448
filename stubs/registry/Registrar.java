// Stand-in for a Flutter plugin registrar marker interface.
package registry;

public interface Registrar {
}
