// Stand-in for EmojiCompat's loader callback: forwards the outcome, then shuts the executor down.
package fonts;

import android.graphics.Typeface;

import app.protocol.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

public class LoaderCallback {
    private final LoadCallback callback;
    private final ThreadPoolExecutor executor;

    public LoaderCallback(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Typeface typeface) {
        try {
            callback.onLoaded(typeface);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailure(error);
        } finally {
            executor.shutdown();
        }
    }
}
