// Stand-in for EmojiCompat's background default loader: the context it loads for.
package emoji;

import android.content.Context;

public class FontConfigHolder {
    public final Context context;

    public FontConfigHolder(Context context) {
        this.context = context;
    }
}
