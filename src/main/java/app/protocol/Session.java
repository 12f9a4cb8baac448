/*
 * An empty final class with no state or behavior of its own.
 */
package app.protocol;

public final class Session {
}
