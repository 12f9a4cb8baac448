// Stand-in for CameraX's ListenableFuture<Void>, the result of a camera control call.
package listenable;

public interface ControlFuture extends async.Future {
}
