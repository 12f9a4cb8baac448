package tasks;

/** A deferred job, run by CameraTaskRunnable case 4. */
public interface Task {
    void execute();
}
