/*
 * Turns task completion into listener calls. dispatchCompletion filters by kind, builds a runnable
 * and hands it to the executor. The listener methods cast the listener to a TaskImpl and forward
 * success, failure or cancellation into it. Four constructors fix the kind from the listener type
 * and create a private lock; the fifth takes both the kind and a lock from the caller.
 */
package app.tasks;

import androidx.lifecycle.w_2;

import futures.ResultRunnable;

import java.util.concurrent.Executor;

/**
 * 各种事件接收对象
 */
public final class TaskForwarder implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    /**
     * 转发方式
     */
    public final int kind;

    /**
     * 运行回调的执行器
     */
    public final Executor executor;

    /**
     * 线程锁
     */
    public final Object lock;

    /**
     * 事件接收目标
     */
    public final Object listener;

    public TaskForwarder(Executor executor, OnCanceledListener listener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskForwarder(Executor executor, OnSuccessListener listener) {
        this.kind = 4;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskForwarder(Executor executor, OnFailureListener listener) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskForwarder(Executor executor, OnCompleteListener listener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Taking the lock from the caller lets several forwarders share one lock object.
     */
    public TaskForwarder(Executor executor, Object lock, TaskImpl listener, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.lock = lock;
        this.listener = listener;
    }

    /**
     * 任务完成时按转发方式派发回调
     *
     * @param task 调用的任务
     */
    public final void dispatchCompletion(Task task) {
        final Runnable callbackRunnable;

        switch (kind) {
            case 0:
                callbackRunnable = new ResultRunnable(this, task, 6, false);
                break;

            case 1:
                if (!((TaskImpl) task).canceled) {
                    return;
                }

                // The empty block waits until no other thread holds the lock, and gives a
                // happens-before edge with anything written under that lock.
                synchronized (lock) {}

                callbackRunnable = new w_2(4, this);
                break;

            case 3:
                if (task.isComplete() || ((TaskImpl) task).canceled) {
                    return;
                }

                // The listener is read under the lock, and a null listener means nothing is
                // dispatched.
                synchronized (lock) {
                    if (listener == null) {
                        return;
                    }
                }

                callbackRunnable = new ResultRunnable(this, task, 8, false);
                break;

            case 2:
                synchronized (lock) {}

                callbackRunnable = new ResultRunnable(this, task, 7, false);
                break;

            case 4:
                if (!task.isComplete()) {
                    return;
                }

                synchronized (lock) {}

                callbackRunnable = new ResultRunnable(this, task, 9, false);
                break;

            default:
                callbackRunnable = new ResultRunnable(this, task, 10, false);
                break;
        }
        // Whether the callback runs before or after this call returns depends on the executor.
        executor.execute(callbackRunnable);
    }

    @Override
    public void onSuccess(Object result) {
        // Both branches behave the same: every kind forwards the result into the TaskImpl
        // listener.
        switch (kind) {
            case 0:
                ((TaskImpl) this.listener).setResult(result);
                break;
            default:
                ((TaskImpl) this.listener).setResult(result);
                break;
        }
    }

    @Override
    public void onFailure(Exception error) {
        switch (kind) {
            case 0:
                ((TaskImpl) this.listener).setException(error);
                break;
            default:
                ((TaskImpl) this.listener).setException(error);
                break;
        }
    }

    @Override
    public void onCanceled() {
        switch (kind) {
            case 0:
                ((TaskImpl) this.listener).setCanceled();
                break;
            default:
                ((TaskImpl) this.listener).setCanceled();
                break;
        }
    }
}
