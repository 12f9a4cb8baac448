// Stand-in for CameraX's request keys: a request is looked up by itself.
package keys;

import requests.CallRequest;

public final class Keys {
    public static Object of(CallRequest request) {
        return request;
    }
}
