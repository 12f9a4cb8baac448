/*
 * Lazily created singleton that owns one MainExecutor. Double-checked locking on a volatile field
 * builds only one holder, and other threads see it fully constructed.
 */
package app.threading;

import app.protocol.BaseTask;

public final class HandlerHolder extends BaseTask {

    public static volatile HandlerHolder instance;
    public final MainExecutor handlerExecutor = new MainExecutor();

    public static HandlerHolder getInstance() {
        HandlerHolder local = instance;
        if (local != null) return local;
        synchronized (HandlerHolder.class) {
            if (instance == null) {
                instance = new HandlerHolder();
            }
            return instance;
        }
    }
}
