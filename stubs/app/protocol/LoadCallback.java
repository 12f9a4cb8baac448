// Stand-in for EmojiCompat's metadata loader callback.
package app.protocol;

import android.graphics.Typeface;

public interface LoadCallback {
    void onLoaded(Typeface typeface);

    void onFailure(Throwable error);
}
