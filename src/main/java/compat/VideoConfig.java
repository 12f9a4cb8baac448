package compat;

import android.os.Handler;
import android.os.Looper;

public final class VideoConfig {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
