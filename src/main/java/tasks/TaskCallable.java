/*
 * A job that returns an Object and may throw any Exception.
 */
package tasks;

public interface TaskCallable {
    Object call() throws Exception;
}
