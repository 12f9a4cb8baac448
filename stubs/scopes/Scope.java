// Stand-in for a coroutine scope type (constructor argument only).
package scopes;

public interface Scope {
}
