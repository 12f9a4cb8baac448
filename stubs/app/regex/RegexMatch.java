// Stand-in for Flutter's BasicMessageChannel binary handler: decodes the message, hands it to the
// handler and encodes its answer.
package app.regex;

import app.protocol.MessageCodec;
import app.protocol.MessageHandler;
import app.render.GlSurfaceHolder;

import java.nio.ByteBuffer;

import messenger.Callback;
import messenger.Options;

public final class RegexMatch implements Callback {
    private final GlSurfaceHolder channel;
    private final MessageHandler handler;

    public RegexMatch(int kind, GlSurfaceHolder channel, MessageHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, Options reply) {
        final MessageCodec codec = (MessageCodec) channel.display;
        handler.onMessage(codec.decode(message), answer -> reply.reply(codec.encode(answer)));
    }
}
