// Stand-in for CameraX's OpenGlRenderer: init may run once.
package processing;

import app.render.CallbackData;

public class GlRenderer {
    public CallbackData config;

    public void init(CallbackData data) {
        if (config != null) {
            throw new IllegalStateException("OpenGlRenderer is already initialized");
        }
        config = data;
    }
}
