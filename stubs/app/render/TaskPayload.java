// Stand-in for a CameraX pipeline part released once its surface has terminated.
package app.render;

public final class TaskPayload {
    public boolean released;

    public void release() {
        released = true;
    }
}
