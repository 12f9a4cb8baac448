/*
 * Owns one TaskImpl and completes it with a result or an exception. The pending-task constructor
 * also links this source to the pending source so that the pending source's success cancels this
 * task.
 */
package app.tasks;

import common.ObjectsUtil;

/**
 * {@link TaskImpl} 的控制接口
 */
public final class TaskCompletionSource {

    /**
     * 控制的任务
     */
    public final TaskImpl task = new TaskImpl();

    /**
     * 使用 提供的 PendingTask 创建 TaskCompletionSource。
     */
    public TaskCompletionSource(PendingTask pending) {
        // 待定任务成功时取消本任务
        CallbackAdapter owner = new CallbackAdapter(2, this);
        // The owner adapter only carries this source; the kind 0 listener reaches it through
        // owner.target.
        CallbackAdapter onSuccessListener = new CallbackAdapter(0, owner);
        pending.source.addOnSuccessListener(Tasks.DIRECT_EXECUTOR, onSuccessListener);
    }

    /**
     * 设置 {@link TaskImpl} 的错误
     */
    public final void setException(Exception exception) {
        task.setException(exception);
    }

    /**
     * 设置 {@link TaskImpl} 的结果
     */
    public final void setResult(Object result) {
        task.setResult(result);
    }

    /**
     * 尝试为 {@link TaskImpl} 设置错误。
     *
     * 如果任务已经完成，则返回 {@code false}。
     */
    public final boolean trySetException(Exception exception) {
        ObjectsUtil.checkNotNull(exception, "Exception must not be null");
        // The completion check and the write share the task lock, so only one completer wins. The
        // listeners are flushed after the lock is released, which keeps listener code from running
        // while the lock is held.
        synchronized (task.lock) {
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.exception = exception;
        }
        task.listenerQueue.flush(task);
        return true;
    }

    public TaskCompletionSource() {}

}
