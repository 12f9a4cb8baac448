// Stand-in for Flutter's BasicMessageChannel binary reply: decodes the answer with the channel's codec.
package app.protocol;

import app.render.GlSurfaceHolder;

import java.nio.ByteBuffer;

import messenger.Options;

public final class MessageReplyAdapter implements Options {
    private final GlSurfaceHolder channel;
    private final MessageReply reply;

    public MessageReplyAdapter(int kind, GlSurfaceHolder channel, MessageReply reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void reply(ByteBuffer answer) {
        reply.reply(((MessageCodec) channel.display).decode(answer));
    }
}
