/*
 * Hands its stored value, null included, to ResultReceiver.success when run, so posting it to an
 * executor delivers the result on that executor's thread.
 */
package effects;

import camera.ResultReceiver;

/**
 * Kind 4 answers a method call with its value.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ResultReceiver receiver;
    public final Object value;

    public ResultRunnable(int kind, ResultReceiver receiver, Object value) {
        this.kind = kind;
        this.receiver = receiver;
        this.value = value;
    }

    @Override
    public void run() {
        receiver.success(value);
    }
}
