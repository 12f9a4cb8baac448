/*
 * run opens buffered streams, does the handshake, then reads messages through RtmpChunkReader
 * until closed. Each message goes to handle, and an acknowledgement is sent whenever the bytes
 * read since the last one reach the window the peer set. handle applies chunk-size, window and
 * ping messages, forwards video to the host, and parses commands. onCommand answers connect,
 * createStream and publish, where publish claims a slot on the server. However the loop ends, the
 * finally block ends the publish, closes the socket and leaves the server's session set. All
 * output goes through send, which splits bodies into chunks of outChunkSize.
 */
package amf;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** One accepted RTMP connection: handshake, commands, and the video of its slot, on its own thread. */
public final class RtmpSession implements Runnable {

    public final RtmpServer server;
    public final Socket socket;
    /**
     * Non-null only while this session holds a slot. It is set by publish and cleared once by
     * endPublish.
     */
    public volatile String slotName;
    public String displayName;
    /**
     * Taken from the connect command object's "app" property and passed to claim as the key.
     */
    public String app;
    public volatile boolean closed;
    public OutputStream output;
    /**
     * 128 is the RTMP default. It becomes 4096 after connect announces that size to the peer.
     */
    public int outChunkSize = 128;
    /**
     * Zero until the peer sends a Window Acknowledgement Size message, so no acknowledgements are
     * sent before then.
     */
    public long windowAckSize;
    /**
     * The value of reader.bytesRead when the last acknowledgement was sent.
     */
    public long lastAck;

    public RtmpSession(RtmpServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        // Falls back to "camera" when the socket has no remote address.
        this.displayName = socket.getInetAddress() == null ? "camera" : socket.getInetAddress().getHostAddress();
    }

    /**
     * closed is set before the socket closes, so the IOException this causes in run's blocked read
     * is recognized there and not logged.
     */
    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            // The same buffered stream serves the handshake and the chunk reader, so bytes
            // buffered past C2 are not lost.
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream(), 65536);
            output = new BufferedOutputStream(socket.getOutputStream());
            handshake(new DataInputStream(in));
            RtmpChunkReader reader = new RtmpChunkReader(in);
            while (!closed) {
                RtmpMessage msg = reader.readMessage();
                handle(reader, msg);
                // With a window of 2500000, an acknowledgement carrying the total byte count goes
                // out once 2500000 more bytes have been read since the last one.
                if (windowAckSize > 0 && reader.bytesRead - lastAck >= windowAckSize) {
                    lastAck = reader.bytesRead;
                    sendControl(3, (int) lastAck);
                }
            }
        } catch (IOException e) {
            if (!closed) { Log.d("LanIngest", "rtmp " + displayName + ": " + e.getMessage()); }
        } catch (Exception e) {
            Log.w("LanIngest", "rtmp " + displayName + " failed", e);
        } finally {
            // endPublish runs before close so the slot is released while the session is still in
            // the server's set.
            endPublish();
            close();
            server.sessions.remove(this);
        }
    }

    /** the simple handshake: C0 C1 in, S0 S1 S2 out (S2 echoes C1), C2 in. */
    public void handshake(DataInputStream in) throws IOException {
        // Only plain RTMP version 3 is accepted; anything else ends the session through run's
        // IOException path.
        int version = in.readUnsignedByte();
        if (version != 3) { throw new IOException("rtmp version " + version); }
        byte[] c1 = new byte[1536];
        in.readFully(c1);
        byte[] s1 = new byte[1536];
        // S1 is random except bytes 0-3, the server time in seconds big-endian, and bytes 4-7,
        // which are zeroed.
        new Random().nextBytes(s1);
        int time = (int) (System.currentTimeMillis() / 1000L);
        s1[0] = (byte) (time >> 24);
        s1[1] = (byte) (time >> 16);
        s1[2] = (byte) (time >> 8);
        s1[3] = (byte) time;
        for (int i = 4; i < 8; i++) { s1[i] = 0; }
        // S0, S1 and S2 go out in one flush, with S2 being C1 echoed back unchanged.
        output.write(3);
        output.write(s1);
        output.write(c1);
        output.flush();
        // C2 is read and discarded.
        in.readFully(new byte[1536]);
    }

    public void handle(RtmpChunkReader reader, RtmpMessage msg) throws IOException {
        byte[] p = msg.payload;
        switch (msg.typeId) {
            case 1:
                // Set Chunk Size: the top bit is masked off so the size stays positive.
                reader.setChunkSize(readInt32(p, 0) & 0x7fffffff);
                return;
            case 5:
                // Window Acknowledgement Size, read as an unsigned 32-bit value.
                windowAckSize = readInt32(p, 0) & 0xffffffffL;
                return;
            case 4:
                // a PingRequest (6) is answered with a PingResponse (7) carrying its timestamp
                if (p.length >= 6 && ((p[0] & 0xff) << 8 | (p[1] & 0xff)) == 6) {
                    sendUserControl(7, readInt32(p, 2));
                }
                return;
            case 9:
                // Video is handed to the host with the message timestamp and the raw payload.
                server.host.onVideoTag(this, msg.timestamp, p);
                return;
            case 15:
            case 17:
            case 18:
            case 20:
                // Command and data messages in both AMF0 and AMF3 forms go through parse.
                StreamCodecs parsed = parse(msg);
                if (parsed instanceof CommandMessage) {
                    onCommand((CommandMessage) parsed, msg.streamId);
                } else if (parsed instanceof StringMessage) {
                    Log.d("LanIngest", "rtmp " + displayName + ": skipped " + ((StringMessage) parsed).name);
                }
                return;
            default:
                // abort, acknowledgement, peer bandwidth and audio are not used
        }
    }

    /** turns a command or data message into a [CommandMessage] / [DataMessage]; what can't be used becomes a [StringMessage]. */
    public static StreamCodecs parse(RtmpMessage msg) {
        // Types 15 and 17 are the AMF3 forms. A leading 0 byte is dropped and the rest is read as
        // AMF0, so [00 02 00 07 ...] is decoded from 02 on.
        boolean amf3 = msg.typeId == 15 || msg.typeId == 17;
        byte[] body = msg.payload;
        if (amf3 && body.length > 0 && body[0] == 0) {
            byte[] rest = new byte[body.length - 1];
            System.arraycopy(body, 1, rest, 0, rest.length);
            body = rest;
        }
        // Data messages are not decoded; their body is carried as is.
        if (msg.typeId == 15 || msg.typeId == 18) { return new DataMessage(null, amf3, msg.streamId, body); }
        try {
            List<Object> values = Amf0Codec.decode(body);
            // A command needs a string name and a numeric transaction id first. ["connect", 1.0,
            // {app:"pool"}] becomes name "connect", args [{app:"pool"}] and transaction id 1.
            if (values.size() < 2 || !(values.get(0) instanceof String) || !(values.get(1) instanceof Double)) {
                return new StringMessage(values.isEmpty() ? "empty command" : String.valueOf(values.get(0)));
            }
            return new CommandMessage((String) values.get(0), new ArrayList<Object>(values.subList(2, values.size())),
                    ((Double) values.get(1)).intValue());
        } catch (AmfDecodeException e) {
            // A decode failure becomes a StringMessage, so one bad message is only logged and the
            // session goes on.
            return new StringMessage("bad command: " + e.getMessage());
        }
    }

    public void onCommand(CommandMessage cmd, int streamId) throws IOException {
        // The first argument after the transaction id is the command object; it is null when none
        // was sent.
        Object commandObject = cmd.args.isEmpty() ? null : cmd.args.get(0);
        switch (cmd.name) {
            case "connect": {
                // A command object that is not a Map leaves app unchanged; one whose "app" is
                // missing or not a string sets it to null.
                if (commandObject instanceof Map) {
                    Object appName = ((Map<?, ?>) commandObject).get("app");
                    app = appName instanceof String ? (String) appName : null;
                }
                // Window acknowledgement size and peer bandwidth are both 2500000. The chunk size
                // is announced before outChunkSize changes, so the peer knows 4096 before any
                // chunk uses it.
                sendControl(5, 2500000);
                sendControl(6, 2500000);
                sendControl(1, 4096);
                outChunkSize = 4096;
                Map<String, Object> properties = new LinkedHashMap<String, Object>();
                properties.put("fmsVer", "FMS/3,0,1,123");
                properties.put("capabilities", 31);
                sendCommand(0, "_result", cmd.transactionId, properties,
                        status("status", "NetConnection.Connect.Success", "Connection succeeded."));
                return;
            }
            case "releaseStream":
            case "FCPublish":
                // Answers with a null command object and no information object.
                sendCommand(0, "_result", cmd.transactionId, null);
                return;
            case "createStream":
                // Returns stream id 1, which the client then uses for publish.
                sendCommand(0, "_result", cmd.transactionId, null, 1);
                return;
            case "publish": {
                // The stream name is the second argument, after the command object. A missing or
                // non-string name becomes "".
                String name = cmd.args.size() > 1 && cmd.args.get(1) instanceof String ? (String) cmd.args.get(1) : "";
                // the app is the pool's key and the stream name the slot
                if (slotName != null || !server.claim(this, app, name)) {
                    Log.i("LanIngest", "rtmp " + displayName + ": publish to '" + app + "/" + name + "' refused");
                    sendCommand(streamId, "onStatus", 0, null,
                            status("error", "NetStream.Publish.BadName", "wrong key, unknown slot or slot in use"));
                    close();
                    return;
                }
                slotName = name;
                // Maps the slot to this session's display name, under the map's own lock.
                synchronized (server.host.pendingNames) { server.host.pendingNames.put(name, displayName); }
                // User control event 0 (Stream Begin) with the publishing stream id.
                sendUserControl(0, streamId);
                sendCommand(streamId, "onStatus", 0, null, status("status", "NetStream.Publish.Start", name + " is live"));
                Log.i("LanIngest", "rtmp " + displayName + " publishes " + name);
                return;
            }
            case "FCUnpublish":
            case "deleteStream":
            case "closeStream":
                // Any of these ends the publish. Repeats do nothing, since endPublish clears
                // slotName.
                endPublish();
                return;
            default:
        }
    }

    /** ends the publish once; a session ended by [RtmpServer.stop] leaves the gone event to [LanIngest.stop]. */
    public void endPublish() {
        // Reading and clearing slotName under the lock lets only one of several concurrent callers
        // see the slot and release it.
        String slot;
        synchronized (this) {
            slot = slotName;
            slotName = null;
        }
        if (slot == null) { return; }
        // release removes the slot only if this session still owns it.
        server.release(this, slot);
        if (server.host.rtmpServer == server) { server.host.removeSlot(this, slot); }
    }

    /**
     * Builds the status info object with its keys in the order level, code, description.
     */
    public static Map<String, Object> status(String level, String code, String description) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("level", level);
        info.put("code", code);
        info.put("description", description);
        return info;
    }

    /**
     * A protocol control message on chunk stream 2, message stream 0. For example, sendControl(6,
     * 2500000) gives the body 00 26 25 A0 02.
     */
    public void sendControl(int typeId, int value) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream(5);
        Amf0Codec.writeInt32(body, value);
        // Set Peer Bandwidth carries the limit type after the window: 2 is dynamic
        if (typeId == 6) { body.write(2); }
        send(2, typeId, 0, body.toByteArray());
    }

    /**
     * The body is a 2-byte event type, then a 4-byte big-endian value, sent as type 4 on chunk
     * stream 2.
     */
    public void sendUserControl(int event, int value) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream(6);
        body.write(event >> 8);
        body.write(event);
        Amf0Codec.writeInt32(body, value);
        send(2, 4, 0, body.toByteArray());
    }

    /**
     * AMF0 command (type 20) with the values written in order. It goes on chunk stream 3 for
     * stream 0 and chunk stream 5 for any other stream.
     */
    public void sendCommand(int streamId, Object... values) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) { Amf0Codec.writeValue(body, value); }
        send(streamId == 0 ? 3 : 5, 20, streamId, body.toByteArray());
    }

    /** writes one message as a type-0 chunk and type-3 continuations of the outgoing chunk size. */
    public void send(int chunkStreamId, int typeId, int streamId, byte[] body) throws IOException {
        // The type-0 header carries a zero timestamp, a 3-byte big-endian length, the type id and
        // a 4-byte stream id.
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 32);
        Amf0Codec.writeChunkHeader(out, 0, chunkStreamId);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(body.length >> 16);
        out.write(body.length >> 8);
        out.write(body.length);
        out.write(typeId);
        // the message stream id is little-endian
        out.write(streamId);
        out.write(streamId >> 8);
        out.write(streamId >> 16);
        out.write(streamId >> 24);
        // A 300-byte body at chunk size 128 is written as a full header plus 128 bytes, a type-3
        // header plus 128, and a type-3 header plus 44. An empty body gets the header alone.
        for (int offset = 0; offset < body.length; offset += outChunkSize) {
            if (offset > 0) { Amf0Codec.writeChunkHeader(out, 3, chunkStreamId); }
            out.write(body, offset, Math.min(outChunkSize, body.length - offset));
        }
        // The whole message is written in one call and flushed at once.
        output.write(out.toByteArray());
        output.flush();
    }

    /**
     * Reads four bytes big-endian as a signed int; callers mask it when they need an unsigned
     * value.
     */
    public static int readInt32(byte[] p, int offset) {
        return (p[offset] & 0xff) << 24 | (p[offset + 1] & 0xff) << 16 | (p[offset + 2] & 0xff) << 8 | (p[offset + 3] & 0xff);
    }
}
