// Stand-in for Flutter's BasicMessageChannel.Reply.
package app.protocol;

public interface MessageReply {
    void reply(Object reply);
}
