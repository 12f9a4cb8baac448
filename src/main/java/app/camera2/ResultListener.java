/*
 * Receives a capture event together with its capture callback.
 */
package app.camera2;

public interface ResultListener {
     void onResult(CaptureEvent e, CaptureCallback callback);
}
