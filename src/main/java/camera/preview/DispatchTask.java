package camera.preview;

/**
 * Work queued on the preview view's executor: EGL surface releases and frame draws.
 *
 * kind 0 releases the encoder EGL surface, 1 calls drawFrame(false),
 * 2 releases the preview EGL surface, any other value calls drawFrame(true).
 */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final PreviewView view;

    public DispatchTask(PreviewView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // kind is fixed at construction, so each instance always does the same step.
        switch (kind) {
            case 0:
                view.encoderHolder.releaseEgl();
                return;
            case 1:
                view.drawFrame(false);
                return;
            case 2:
                view.previewHolder.releaseEgl();
                return;
            // Every value other than 0 to 2 lands here; PreviewInit queues kind 3 to get
            // drawFrame(true).
            default:
                view.drawFrame(true);
                return;
        }
    }
}
