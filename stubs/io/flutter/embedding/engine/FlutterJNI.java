// Stand-in for the Flutter engine's JNI bridge: here only its log line.
package io.flutter.embedding.engine;

import android.util.Log;

public class FlutterJNI {
    public static void a(String message) {
        Log.i("FlutterJNI", message);
    }
}
