// Stand-in for the key type of CameraX's device-quirk registry.
package camera;

public final class QuirkKey {
}
