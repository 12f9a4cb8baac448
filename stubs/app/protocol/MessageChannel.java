// Stand-in for Flutter's BinaryMessenger under the names a BasicMessageChannel calls.
package app.protocol;

import java.nio.ByteBuffer;

import messenger.Callback;
import messenger.Options;

import org.slf4j.helpers.c_2;

public interface MessageChannel extends messenger.MessageChannel {
    default void setMessageHandler(String channel, Callback handler, c_2 taskQueue) {
        register(channel, handler, taskQueue);
    }

    default void setMessageHandler(String channel, Callback handler) {
        registerCallback(channel, handler);
    }

    default void send(String channel, ByteBuffer message, Options callback) {
        writeFrame(channel, message, callback);
    }
}
