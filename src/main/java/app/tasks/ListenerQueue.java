package app.tasks;

import java.util.ArrayDeque;

/**
 * FIFO of forwarders waiting for a task's outcome. flush drains it once; a flush already running
 * picks up forwarders added meanwhile.
 */
public final class ListenerQueue {
    private final Object lock = new Object();
    private final ArrayDeque<TaskForwarder> queue = new ArrayDeque<>();
    private boolean flushing;

    public void add(TaskForwarder forwarder) {
        synchronized (lock) {
            queue.add(forwarder);
        }
    }

    public void flush(Task task) {
        synchronized (lock) {
            if (flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            TaskForwarder forwarder;
            synchronized (lock) {
                forwarder = queue.poll();
                if (forwarder == null) {
                    flushing = false;
                    return;
                }
            }
            forwarder.dispatchCompletion(task);
        }
    }
}
