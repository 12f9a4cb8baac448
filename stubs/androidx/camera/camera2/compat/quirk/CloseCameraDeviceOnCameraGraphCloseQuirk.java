// Stand-in for CameraX's CloseCameraDeviceOnCameraGraphCloseQuirk (looked up by class).
package androidx.camera.camera2.compat.quirk;

public final class CloseCameraDeviceOnCameraGraphCloseQuirk {
}
