package handshake;

import control.ControlMessage;
import control.ControlType;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The handshake's fields in wire order; the peer IP address is not kept. A set srtVersion appends
 * the HSREQ extension (type 1, 3 words: version, flags, receiver TSBPD delay 0 as the caller only
 * sends, sender TSBPD delay in ms).
 */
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
    public int srtVersion;
    public int srtFlags;
    public int senderTsbpdDelay;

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
        if (srtVersion != 0) {
            out.writeShort(1);
            out.writeShort(3);
            out.writeInt(srtVersion);
            out.writeInt(srtFlags);
            out.writeShort(0);
            out.writeShort(senderTsbpdDelay);
        }
    }
}
