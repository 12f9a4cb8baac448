package app.tasks;

import executors.DirectExecutor;
import executors.MainExecutor;

/**
 * 任务回调使用的执行器。
 */
public abstract class Tasks {
    /**
     * Shared callback executors. TaskCompletionSource registers its pending-source listener on
     * DIRECT_EXECUTOR.
     */
    public static final DirectExecutor DIRECT_EXECUTOR = new DirectExecutor(1);
    public static final MainExecutor MAIN_EXECUTOR = new MainExecutor(1);
}
