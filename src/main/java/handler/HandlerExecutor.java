/*
 * Runs each submitted Runnable by posting it to an Android Handler's message queue, so tasks
 * execute on that handler's thread rather than the caller's. When post returns false, the task was
 * not queued and the handler is passed to Checks.onPostRejected. Both kind values behave
 * identically in execute; kind 1 differs only in the constructor.
 */
package handler;

import android.os.Handler;

import java.util.concurrent.Executor;

import util.Checks;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(Handler handler, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // Calling getClass on a null handler throws NullPointerException, so kind 1 fails
                // at construction instead of on the first execute.
                handler.getClass();
                this.handler = handler;
                break;
            default:
                this.handler = handler;
                break;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                // Calling getClass here makes a null runnable fail with NullPointerException
                // before anything is posted.
                runnable.getClass();
                Handler handler = this.handler;
                if (handler.post(runnable)) {
                    return;
                }
                Checks.onPostRejected(handler);
                return;
            default:
                runnable.getClass();
                Handler handler2 = this.handler;
                if (handler2.post(runnable)) {
                    return;
                }
                Checks.onPostRejected(handler2);
                return;
        }
    }
}
