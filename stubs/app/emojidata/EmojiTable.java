// Stand-in for EmojiCompat's flatbuffer metadata tables (the metadata list and its items).
package app.emojidata;

import java.nio.ByteBuffer;

public class EmojiTable {
    public final ByteBuffer buffer;
    public final int position;

    public EmojiTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    // Offset of a field from the table start, or 0 when the vtable does not hold it.
    public int offset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
