// Stand-in for EmojiCompat's font-request loader: reads the provider's font on its executor.
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.concurrent.ThreadPoolExecutor;

public class FontLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    private final Context context;
    private final String authority;

    public FontLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public void load(LoaderCallback callback) {
        ThreadPoolExecutor executor;
        synchronized (lock) {
            executor = this.executor;
        }
        executor.execute(() -> {
            Typeface typeface = null;
            Throwable error = null;
            try (ParcelFileDescriptor font = context.getContentResolver().openFileDescriptor(Uri.parse("content://" + authority), "r")) {
                typeface = new Typeface.Builder(font.getFileDescriptor()).build();
            } catch (Throwable e) {
                error = e;
            }
            // A descriptor that fails to close after the font was built still counts as loaded.
            if (typeface != null) {
                callback.onLoaded(typeface);
            } else {
                callback.onFailed(error);
            }
        });
    }
}
