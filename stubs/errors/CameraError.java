// Stand-in for CameraX's camera operation error: an Exception carrying an int reason.
package errors;

public class CameraError extends Exception {
    public final int reason;

    public CameraError(int reason) {
        super("camera operation failed: " + reason);
        this.reason = reason;
    }
}
