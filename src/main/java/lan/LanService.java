package lan;

/** A LAN-facing service that CameraTaskRunnable case 3 asks to refresh itself. */
public interface LanService {
    void refresh();
}
