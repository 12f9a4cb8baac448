// Stand-in for Flutter's MethodChannel.Result.
package camera;

public interface ResultReceiver {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
