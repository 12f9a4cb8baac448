package gl;

/** Receives the unrecoverable GL errors that CameraTaskRunnable case 6 reports. */
public interface GlRenderer {
    void onFatalError(String message);
}
