package app.tasks;

/**
 * Implementations get no argument, so they learn only that the task was canceled, not why.
 */
public interface OnCanceledListener {
    /**
     * 当 {@link Task} 被取消时调用。
     */
    void onCanceled();
}
