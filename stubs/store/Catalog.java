// Stand-in for a state-store catalog type (constructor argument only).
package store;

public interface Catalog {
}
