package app.tasks;

/**
 * Completion listener: called with the task whatever its outcome.
 */
public interface OnCompleteListener {
    void onComplete(Task task);
}
