// Stand-in for CameraX's session-config callback.
package session;

public interface ConfigCallback {
}
