/*
 * Base of the SRT control packets. readHeader fills the subtype and the three following header
 * words from a stream. toBytes writes the four-word header, then the body that writeBody supplies.
 * Subclasses override writeBody for their own fields; the base body is one zero word.
 */
package control;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import streams.SendUtilsKt;
import transport.Packet;

/**
 * A control packet. Its header: [1|type|subtype] [type-specific info] [timestamp] [destination
 * socket id].
 */
public abstract class ControlMessage extends Packet {
    public final ControlType type;
    public int subtype;
    public int headerInfo;
    public int timestamp;
    public int destinationSocketId;

    protected ControlMessage(ControlType type) {
        this.type = type;
    }

    public void readHeader(InputStream in) throws IOException {
        // Keeps only the low 16 bits, the subtype; the type stays the one given to the
        // constructor.
        subtype = SendUtilsKt.readUInt32(in) & 0xFFFF;
        headerInfo = SendUtilsKt.readUInt32(in);
        timestamp = SendUtilsKt.readUInt32(in);
        destinationSocketId = SendUtilsKt.readUInt32(in);
    }

    /** The packet as sent: the header, then the body (one empty word unless overridden). */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Sets the control bit, puts the type at bit 16 and the subtype below it: ACK (2) with
            // subtype 0 gives 0x80020000.
            out.writeInt(0x80000000 | (type.value() << 16) | subtype);
            out.writeInt(headerInfo);
            out.writeInt(timestamp);
            out.writeInt(destinationSocketId);
            writeBody(out);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(0);
    }
}
