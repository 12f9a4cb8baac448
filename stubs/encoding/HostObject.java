// Stand-in for a webview_flutter_android pigeon host object (a WebViewClient forwarding to Dart).
package encoding;

public class HostObject {
    public final HostBridge bridge;

    public HostObject(HostBridge bridge) {
        this.bridge = bridge;
    }
}
