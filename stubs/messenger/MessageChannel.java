// Stand-in for Flutter's BinaryMessenger.
package messenger;

import java.nio.ByteBuffer;

public interface MessageChannel {
    org.slf4j.helpers.c_2 createLogger(LogSpec spec);

    void register(String channel, Callback handler, org.slf4j.helpers.c_2 taskQueue);

    void registerCallback(String channel, Callback handler);

    void writeFrame(String channel, ByteBuffer message, Options reply);

    void writeBuffer(String channel, ByteBuffer message);
}
