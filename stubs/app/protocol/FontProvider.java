// Stand-in for EmojiCompat's default config lookup: the emoji font provider installed on the
// device, or null when there is none.
package app.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fonts.FontLoadResult;
import fonts.FontLoader;

public final class FontProvider {
    private FontProvider() {
    }

    public static FontLoadResult find(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null) {
                return new FontLoadResult(new FontLoader(context, info.providerInfo.authority));
            }
        }
        return null;
    }
}
