/*
 * Runs one step of a TaskForwarder for a finished Task, chosen by kind. Kinds 7, 8 and 9 call the
 * forwarder's listener, cast to the completion, failure or success listener type, while holding
 * the forwarder's lock and only when a listener is set. Any other kind copies the task's outcome
 * to the forwarder: cancellation is checked first, then a failure when an exception exists, and
 * otherwise success with the result.
 */
package futures;

import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;
import app.tasks.TaskForwarder;
import app.tasks.TaskImpl;

/**
 * The forwarder's dispatch bodies: kind 7 completion, 8 failure, 9 success; 6 and 10 copy the
 * outcome into the forwarder's TaskImpl.
 */
public final class ResultRunnable implements Runnable {
    public final TaskForwarder forwarder;
    public final Task task;
    public final int kind;

    public ResultRunnable(TaskForwarder forwarder, Task task, int kind, boolean flag) {
        this.forwarder = forwarder;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                synchronized (forwarder.lock) {
                    // The null check and the call share forwarder.lock, so code that changes the
                    // listener under that lock cannot do so between them.
                    if (forwarder.listener != null) {
                        ((OnCompleteListener) forwarder.listener).onComplete(task);
                    }
                }
                return;
            case 8:
                synchronized (forwarder.lock) {
                    if (forwarder.listener != null) {
                        ((OnFailureListener) forwarder.listener).onFailure(task.getException());
                    }
                }
                return;
            case 9:
                synchronized (forwarder.lock) {
                    if (forwarder.listener != null) {
                        ((OnSuccessListener) forwarder.listener).onSuccess(task.getResult());
                    }
                }
                return;
            default:
                // The cast requires a TaskImpl; any other Task type throws ClassCastException
                // here.
                if (((TaskImpl) task).canceled) {
                    forwarder.onCanceled();
                } else if (task.getException() != null) {
                    forwarder.onFailure(task.getException());
                } else {
                    forwarder.onSuccess(task.getResult());
                }
                return;
        }
    }
}
