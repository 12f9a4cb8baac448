// Stand-in for the pigeon ProxyApi class that holds the registrar.
package encoding;

import app.camera2.ApiRegistrar;

public class HostBridge {
    public final ApiRegistrar registrar;

    public HostBridge(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
