// Stand-in for Flutter's MessageCodec.
package app.protocol;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
