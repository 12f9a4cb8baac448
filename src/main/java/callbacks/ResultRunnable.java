/*
 * Runs a listener with a value fixed at construction; run never reads kind, so every kind delivers
 * its value the same way.
 */
package callbacks;

import tasks.ResultListener;

/**
 * Kind 4 hands a value to a listener.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ResultListener listener;
    public final Object value;

    public ResultRunnable(int kind, ResultListener listener, Object value) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        listener.onResult(value);
    }
}
