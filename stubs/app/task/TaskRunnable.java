// Stand-in for CameraX's surface-termination step: releases the payload of the surface
// (0 primary, 1 auxiliary, 2 secondary).
package app.task;

import app.render.TaskPayload;

public final class TaskRunnable implements Runnable {
    private final TaskPayload payload;
    public final int which;

    public TaskRunnable(TaskPayload payload, int which) {
        this.payload = payload;
        this.which = which;
    }

    @Override
    public void run() {
        if (payload != null) {
            payload.release();
        }
    }
}
