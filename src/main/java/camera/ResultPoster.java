package camera;

/**
 * Answers instantiateCamera with an error: kind 1 when the activity is finishing, 2 when the
 * camera gave no preview size.
 */
public final class ResultPoster implements Runnable {
    public final ResultReceiver receiver;
    public final int kind;

    public ResultPoster(ResultReceiver receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                receiver.error("activityFinishing", "The activity is finishing", null);
                return;
            default:
                receiver.error("noPreviewSize", "The camera gave no preview size", null);
                return;
        }
    }
}
