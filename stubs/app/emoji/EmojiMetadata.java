// Stand-in for EmojiCompat's EmojiMetadata: one item of the metadata list.
package app.emoji;

import app.emojidata.EmojiTable;
import app.render.GlSurfaceHolder;

import java.nio.ByteBuffer;

public final class EmojiMetadata {
    private final GlSurfaceHolder repo;
    private final int index;

    public EmojiMetadata(GlSurfaceHolder repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    // Element index of the item vector at field 6 of the list.
    public EmojiTable metadataItem() {
        EmojiTable list = (EmojiTable) repo.handle;
        ByteBuffer buffer = list.buffer;
        int vector = list.position + list.offset(6);
        int element = vector + buffer.getInt(vector) + 4 + index * 4;
        return new EmojiTable(buffer, element + buffer.getInt(element));
    }

    // Codepoint i of the vector at field 16 of the item.
    public int codepointAt(int i) {
        EmojiTable item = metadataItem();
        int vector = item.position + item.offset(16);
        return item.buffer.getInt(vector + item.buffer.getInt(vector) + 4 + i * 4);
    }
}
