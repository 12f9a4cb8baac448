// Stand-in for the CameraX pipeline consumer a teardown holder keeps.
package app.task;

public interface TaskSink {
}
