// Stand-in for the pigeon reply of a Dart call: a list of more than one item is an error, a shorter
// list success, anything else a failed channel (kind 15 the client-cert channel, 16 requestLoading).
package encoding;

import app.protocol.MessageReply;

import java.util.List;

public class ReplyCallback implements MessageReply {
    private final int kind;
    private final ResultHandler handler;

    public ReplyCallback(int kind, ResultHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void reply(Object reply) {
        if (reply instanceof List) {
            List<?> list = (List<?>) reply;
            handler.onResult(list.size() > 1 ? new ApiError((String) list.get(0), (String) list.get(1), list.get(2)) : null);
            return;
        }
        String channel = kind == 15
                ? "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest"
                : "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading";
        handler.onResult(new ApiError("channel-error", "Unable to establish connection on channel: '" + channel + "'.", ""));
    }
}
