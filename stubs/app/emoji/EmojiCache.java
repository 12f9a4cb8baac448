// Stand-in for EmojiCompat's metadata trie node: a child per codepoint, the metadata at the node
// that ends its codepoint sequence.
package app.emoji;

import java.util.HashMap;

public final class EmojiCache {
    public final HashMap<Integer, EmojiCache> children;
    public EmojiMetadata data;

    public EmojiCache(int capacity) {
        children = new HashMap<>(capacity);
    }

    public void put(EmojiMetadata metadata, int start, int end) {
        int codepoint = metadata.codepointAt(start);
        EmojiCache child = children.get(codepoint);
        if (child == null) {
            child = new EmojiCache(1);
            children.put(codepoint, child);
        }
        if (end > start) {
            child.put(metadata, start + 1, end);
        } else {
            child.data = metadata;
        }
    }
}
