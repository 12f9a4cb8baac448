// Stand-in for Flutter's MethodCall (io.flutter.plugin.common).
package messaging;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Non-Map arguments give null here; Flutter also reads a JSONObject and throws
     * ClassCastException for any other type.
     */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
