// Stand-in for EmojiCompat's font-request config: its metadata loader.
package fonts;

public class FontLoadResult {
    public final FontLoader loader;

    public FontLoadResult(FontLoader loader) {
        this.loader = loader;
    }
}
