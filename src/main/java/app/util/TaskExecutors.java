/*
 * Static access to Tasks.MAIN_EXECUTOR, the executor that TaskImpl completion listeners run on.
 */
package app.util;

import app.tasks.Tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static Executor mainThread() {
        return Tasks.MAIN_EXECUTOR;
    }
}
