/*
 * Accepts Dispatcher jobs through its single enqueue method.
 */
package queues;

import dispatch.Dispatcher;

public interface TransportQueue {
    void enqueue(Dispatcher job);
}
