// Stand-in for Flutter's BinaryMessenger.BinaryReply.
package messenger;

import java.nio.ByteBuffer;

public interface Options {
    void reply(ByteBuffer reply);
}
