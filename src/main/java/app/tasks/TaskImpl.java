/*
 * Holds a single outcome (a result, an exception or a cancellation) and passes it to listeners
 * through a ListenerQueue of TaskForwarders. Each setter marks the task complete inside lock, then
 * flushes the queue after leaving it, so listener dispatch never runs while lock is held. A
 * listener added after completion is queued and flushed at once. Setting a result or exception on
 * a completed task throws IllegalStateException, while a late cancel only returns false.
 */
package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * One-shot result holder. Listeners added before or after completion are flushed once the
 * outcome is set.
 */
public final class TaskImpl extends Task {
    public final Object lock = new Object();
    public final ListenerQueue listenerQueue = new ListenerQueue();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    @Override
    public boolean isComplete() {
        // True only for a task that completed with a result.
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        // Flushed outside lock; the queue has its own lock, and a flush already running elsewhere
        // picks this task's forwarders up instead.
        listenerQueue.flush(this);
    }

    public void setException(Exception error) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = error;
        }
        listenerQueue.flush(this);
    }

    public boolean setCanceled() {
        synchronized (lock) {
            // Unlike the other two setters, a cancel that comes after completion is not an error:
            // it keeps the existing outcome and reports false.
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listenerQueue.flush(this);
        return true;
    }

    @Override
    public TaskImpl addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return addForwarder(new TaskForwarder(executor, listener));
    }

    @Override
    public TaskImpl addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addForwarder(new TaskForwarder(executor, listener));
    }

    @Override
    public TaskImpl addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return addForwarder(new TaskForwarder(executor, listener));
    }

    @Override
    public TaskImpl addOnCompleteListener(OnCompleteListener listener) {
        // Completion listeners always run on Tasks.MAIN_EXECUTOR, while the other three kinds use
        // the caller's executor.
        return addForwarder(new TaskForwarder(Tasks.MAIN_EXECUTOR, listener));
    }

    private TaskImpl addForwarder(TaskForwarder forwarder) {
        // Queued before complete is read: a setter finishing in between flushes the new forwarder
        // itself, and one that finished earlier leaves it to the flush below; poll hands each
        // forwarder out once, so it is never dispatched twice.
        listenerQueue.add(forwarder);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        listenerQueue.flush(this);
        return this;
    }
}
