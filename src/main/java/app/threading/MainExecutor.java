package app.threading;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.protocol.BaseTask;
import app.render.Binding;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class MainExecutor extends BaseTask {
    public final Object lock = new Object();
    public volatile Handler handler;

    public MainExecutor() {
        Executors.newFixedThreadPool(4, new Binding(1));
    }

    /**
     * Returns a Handler on the given looper whose messages are asynchronous when the platform
     * allows it, otherwise an ordinary one.
     */
    public static Handler createHandler(Looper looper) {
        // From API 28 on, the async handler comes from Handler.createAsync and reflection is
        // never attempted.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }
        // Before API 28 the async constructor is hidden, so it is reached by reflection
        try {
            Constructor<Handler> ctor = Handler.class.getDeclaredConstructor(
                    Looper.class,
                    Handler.Callback.class,
                    boolean.class
            );
            // The null callback and true flag select the (looper, callback, async) overload,
            // giving async messages.
            return ctor.newInstance(looper, null, true);
        } catch (IllegalAccessException ignored) {
        } catch (InstantiationException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }

        // Any reflection failure falls back to a plain Handler, so callers always get a usable
        // handler on that looper.
        return new Handler(looper);
    }
}
