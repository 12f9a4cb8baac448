// Stand-in for CameraX's SmallDisplaySizeQuirk (looked up by class).
package androidx.camera.camera2.compat.quirk;

public final class SmallDisplaySizeQuirk {
}
