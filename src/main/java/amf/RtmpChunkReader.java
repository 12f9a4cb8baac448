/*
 * Turns a byte stream of RTMP chunks into whole messages. Each chunk's basic header picks a chunk
 * stream, and that stream's saved header fields are updated by one of four header formats. The
 * payload is then appended to that stream's buffer, up to chunkSize bytes per chunk. State in
 * streams persists between calls, so chunks of different streams may interleave and later headers
 * can omit fields that earlier ones set.
 */
package amf;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Reassembles incoming RTMP chunks into complete messages, per chunk stream,
 * handling extended (32-bit) timestamps and the peer's chunk size. */
public final class RtmpChunkReader {
    public final InputStream input;
    public final DataInputStream data;
    public int chunkSize = 128;
    /**
     * Counts every byte consumed, header and payload, since all reads go through readByte or the
     * payload read below.
     */
    public long bytesRead;
    public final HashMap<Integer, ChunkStream> streams = new HashMap<>();

    public RtmpChunkReader(BufferedInputStream input) {
        if (!input.markSupported()) {
            input = new BufferedInputStream(input, 65536);
        }
        this.input = input;
        this.data = new DataInputStream(input);
    }

    /** Sets the chunk size announced by the peer. */
    public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }

    /** Pull chunks until the next complete message is reassembled. */
    public RtmpMessage readMessage() throws IOException {
        while (true) {
            // The top two bits give the header format (0 to 3) and the low six bits give the chunk
            // stream id, where 0 and 1 are escapes for longer ids.
            int basic = readByte() & 0xFF;
            int format = (basic >> 6) & 0x3;
            int idFirst = basic & 0x3F;
            int chunkStreamId;
            if (idFirst == 0) {
                chunkStreamId = 64 + (readByte() & 0xFF);
            } else if (idFirst == 1) {
                // The second id byte is the high byte, so bytes 0x01, 0x10, 0x02 give 64 + 16 +
                // 512 = 592.
                chunkStreamId = 64 + (readByte() & 0xFF) + 256 * (readByte() & 0xFF);
            } else {
                chunkStreamId = idFirst;
            }
            ChunkStream stream = streams.get(chunkStreamId);
            if (stream == null) {
                stream = new ChunkStream();
                streams.put(chunkStreamId, stream);
            }
            // A non-null buffer means a message on this stream is still only partly read.
            boolean continuation = stream.buffer != null;

            switch (format) {
                case 0: {
                    int ts = readInt24();
                    stream.length = readInt24();
                    stream.typeId = readByte() & 0xFF;
                    // Unlike the other header fields, the message stream id is little-endian.
                    stream.streamId = readByte() & 0xFF
                            | (readByte() & 0xFF) << 8
                            | (readByte() & 0xFF) << 16
                            | (readByte() & 0xFF) << 24;
                    // The 24-bit value 0xFFFFFF is a marker for a following 32-bit extended
                    // timestamp.
                    boolean extended = ts == 0xFFFFFF;
                    stream.extendedTimestamp = extended;
                    if (extended) {
                        ts = (int) readInt32();
                    }
                    // Timestamps are kept as unsigned 32-bit values and wrap modulo 2^32.
                    stream.timestamp = ts & 0xFFFFFFFFL;
                    stream.timestampDelta = 0;
                    break;
                }
                case 1: {
                    int ts = readInt24();
                    stream.length = readInt24();
                    stream.typeId = readByte() & 0xFF;
                    boolean extended = ts == 0xFFFFFF;
                    stream.extendedTimestamp = extended;
                    if (extended) {
                        ts = (int) readInt32();
                    }
                    stream.timestampDelta = ts & 0xFFFFFFFFL;
                    // The value read here is a delta added to the stream's previous timestamp.
                    stream.timestamp = (stream.timestamp + stream.timestampDelta) & 0xFFFFFFFFL;
                    break;
                }
                case 2: {
                    int ts = readInt24();
                    boolean extended = ts == 0xFFFFFF;
                    stream.extendedTimestamp = extended;
                    if (extended) {
                        ts = (int) readInt32();
                    }
                    stream.timestampDelta = ts & 0xFFFFFFFFL;
                    stream.timestamp = (stream.timestamp + stream.timestampDelta) & 0xFFFFFFFFL;
                    break;
                }
                case 3: {
                    if (stream.extendedTimestamp) {
                        // When the last header used an extended timestamp, a type-3 header repeats
                        // the 4-byte field, which must be consumed and is not used.
                        readInt32();
                    }
                    // A type-3 header that starts a new message reuses the previous delta.
                    if (!continuation) {
                        stream.timestamp = (stream.timestamp + stream.timestampDelta) & 0xFFFFFFFFL;
                    }
                    break;
                }
            }

            if (stream.buffer == null) {
                stream.buffer = new ByteArrayOutputStream(Math.max(16, Math.min(stream.length, chunkSize)));
            }
            ByteArrayOutputStream out = stream.buffer;
            int remaining = stream.length - out.size();
            // A message longer than chunkSize spans several chunks: with length 300 and chunkSize
            // 128, three passes read 128, 128 and 44 bytes.
            int toRead = Math.min(remaining, chunkSize);
            if (toRead > 0) {
                byte[] chunk = new byte[toRead];
                data.readFully(chunk);
                bytesRead += toRead;
                out.write(chunk);
            }
            // A zero-length message returns at once with an empty payload.
            if (out.size() >= stream.length) {
                // The buffer is cleared so the next chunk on this stream starts a new message.
                stream.buffer = null;
                return new RtmpMessage(
                        stream.typeId,
                        chunkStreamId,
                        stream.timestamp,
                        stream.streamId,
                        out.toByteArray());
            }
        }
    }

    public int readByte() throws IOException {
        // A return value of -1 means end of stream, which is raised as EOFException rather than
        // returned.
        int value = data.read();
        if (value < 0) {
            throw new EOFException("rtmp connection closed");
        }
        bytesRead++;
        return value;
    }

    public int readInt24() throws IOException {
        // Java evaluates the operands left to right, so the bytes are read big-endian.
        return (readByte() << 16) | (readByte() << 8) | readByte();
    }

    public long readInt32() throws IOException {
        int b1 = readByte();
        int b2 = readByte();
        int b3 = readByte();
        int b4 = readByte();
        // Each byte is widened to long before shifting, so values from 0x80000000 up stay
        // positive.
        return ((long) b1 << 24) | ((long) b2 << 16) | ((long) b3 << 8) | ((long) b4);
    }
}
