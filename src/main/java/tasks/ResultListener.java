/*
 * Callback that receives a single result object through onResult.
 */
package tasks;

public interface ResultListener {
    void onResult(Object result);
}
