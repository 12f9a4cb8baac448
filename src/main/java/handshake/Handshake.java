package handshake;

import control.ControlMessage;
import control.ControlType;
import java.io.DataOutputStream;
import java.io.IOException;

/** The handshake's fields in wire order; the peer IP address is not kept. */
public final class Handshake extends ControlMessage {
    public int version;
    public HandshakeEncryption encryption;
    public int extensionField;
    public int initialSequence;
    public int mtu;
    public int flowWindowSize;
    public HandshakeType handshakeType;
    public int socketId;
    public int synCookie;

    public Handshake() {
        super(ControlType.HANDSHAKE);
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(version);
        out.writeShort(encryption.value());
        out.writeShort(extensionField);
        out.writeInt(initialSequence);
        out.writeInt(mtu);
        out.writeInt(flowWindowSize);
        out.writeInt(handshakeType.value());
        out.writeInt(socketId);
        out.writeInt(synCookie);
        out.write(new byte[16]);
    }
}
