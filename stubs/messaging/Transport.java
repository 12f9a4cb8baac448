// Stand-in for Flutter's DartMessenger (the engine side of a BinaryMessenger).
package messaging;

import messenger.Callback;
import messenger.LogSpec;
import messenger.Options;

import java.nio.ByteBuffer;

public interface Transport {
    org.slf4j.helpers.c_2 createLogger(LogSpec spec);

    void register(String channel, Callback handler, org.slf4j.helpers.c_2 taskQueue);

    void writeFrame(String channel, ByteBuffer message, Options reply);
}
