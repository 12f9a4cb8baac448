package app.tasks;

/**
 * Cancellation token: when source succeeds, every TaskCompletionSource built with it is canceled.
 */
public final class PendingTask {
    public final TaskImpl source = new TaskImpl();
}
