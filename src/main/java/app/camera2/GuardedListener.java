/*
 * Wraps a ResultListener so results stop reaching it after disable(). The AtomicBoolean lets
 * another thread make this one-way switch while results are being delivered.
 */
package app.camera2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedListener implements ResultListener {
    public final ResultListener delegate;
    public final AtomicBoolean disabled = new AtomicBoolean(false);

    public GuardedListener(ResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(CaptureEvent e, CaptureCallback callback) {
        if (!disabled.get()) {
            delegate.onResult(e, callback);
        }
    }

    public void disable() {
        disabled.set(true);
    }
}
