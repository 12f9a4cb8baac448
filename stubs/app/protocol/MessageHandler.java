// Stand-in for Flutter's BasicMessageChannel.MessageHandler.
package app.protocol;

public interface MessageHandler {
    void onMessage(Object message, MessageReply reply);
}
