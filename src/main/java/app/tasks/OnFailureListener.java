package app.tasks;

/**
 * Failure listener: called with the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
