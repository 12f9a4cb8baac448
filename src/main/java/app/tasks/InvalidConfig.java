package app.tasks;

/**
 * Completion listener: called with the task whatever its outcome.
 */
public interface InvalidConfig {
    void onComplete(Task task);
}
