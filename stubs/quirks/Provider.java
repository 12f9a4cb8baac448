// Stand-in for a CameraX provider type (constructor argument only).
package quirks;

public interface Provider {
}
