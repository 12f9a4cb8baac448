/*
 * onPostRejected never returns normally: it throws RejectedExecutionException naming the handler.
 */
package util;

import android.os.Handler;

import java.util.concurrent.RejectedExecutionException;

public class Checks {
    public static void onPostRejected(Handler handler) {
        throw new RejectedExecutionException(handler + " is shutting down");
    }
}
