package app.protocol;

/**
 * Base of the task executors.
 */
public abstract class BaseTask {
}
