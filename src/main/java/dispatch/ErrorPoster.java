/*
 * Reports an exception to a ResultReceiver as the error code "cameraError", with the exception's
 * message, which may be null, and null details.
 */
package dispatch;

import camera.ResultReceiver;

/**
 * Answers a method call with the exception that ended it.
 */
public final class ErrorPoster implements Runnable {
    public final Exception error;
    public final ResultReceiver receiver;
    public final int kind;

    public ErrorPoster(Exception error, ResultReceiver receiver, int kind) {
        this.error = error;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        receiver.error("cameraError", error.getMessage(), null);
    }
}
