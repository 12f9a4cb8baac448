package app.util;

import android.os.Handler;
import android.os.Looper;

import handler.HandlerExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static Executor mainThread() {
        return new HandlerExecutor(new Handler(Looper.getMainLooper()), 0);
    }
}
