// Stand-in for Flutter's BinaryMessenger.BinaryMessageHandler.
package messenger;

import java.nio.ByteBuffer;

public interface Callback {
    void onMessage(ByteBuffer message, Options reply);
}
