package camera.preview;

import kotlinx.coroutines.Job;

/**
 * Render loop state shared between the preview view and the loop coroutine.
 * The volatile flags are read by the loop and written from other threads.
 */
public final class RenderState {

    /**
     * GL setup starts the render loop only if this is already true when setup finishes.
     */
    public boolean started = false;
    public volatile boolean running;
    public volatile boolean stopped = false;
    public long startTime = 0L;
    public Job job = null;

}
