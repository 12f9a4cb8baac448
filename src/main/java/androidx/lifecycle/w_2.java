package androidx.lifecycle;

import app.tasks.OnCanceledListener;
import app.tasks.TaskForwarder;

/**
 * Runnable kinds; kind 4 tells a TaskForwarder's listener that its task was canceled.
 */
public final class w_2 implements Runnable {
    public final int kind;
    public final Object owner;

    public w_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Kind 4, the only one built: the owner is a TaskForwarder.
        TaskForwarder forwarder = (TaskForwarder) owner;
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                ((OnCanceledListener) forwarder.listener).onCanceled();
            }
        }
    }
}
