// Stand-in for CameraX's Logger.
package support;

import android.util.Log;

public final class ProtocolLogger {
    /**
     * Always logs, unlike CameraX's Logger, which first checks the log level and shortens the tag.
     */
    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
