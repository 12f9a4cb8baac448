package camera.preview;

import app.render.GlSurfaceHolder;

/**
 * Release work queued on the preview view's executor.
 *
 * kind 0 releases the encoder EGL surface, 1 calls release(false),
 * 2 releases the preview EGL surface, any other value calls release(true).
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
        // kind is fixed at construction, so each instance always does the same release step.
        switch (kind) {
            case 0:
                view.encoderHolder.releaseEgl();
                return;
            case 1:
                view.release(false);
                return;
            case 2: {
                GlSurfaceHolder holder = view.previewHolder;
                holder.releaseEgl();
                return;
            }
            // Every value other than 0 to 2 lands here; PreviewInit queues kind 3 to get
            // release(true).
            default:
                view.release(true);
                return;
        }
    }
}
