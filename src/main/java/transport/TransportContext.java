/*
 * Bundles the shared collaborators that transport scheduling needs: an executor, the backend
 * registry, a dispatcher and two queues. All fields are final and set once in the constructor.
 */
package transport;

import backends.BackendRegistry;

import dispatch.Dispatcher;

import events.TransportService;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import queues.TransportQueue;

public final class TransportContext {
    /**
     * The logger is named after TransportService, so its warnings appear under that class's name.
     */
    public static final Logger LOG = Logger.getLogger(TransportService.class.getName());
    public final BackendRegistry backends;
    public final Executor executor;
    public final TransportQueue eventQueue;
    public final Dispatcher guard;
    public final TransportQueue syncQueue;

    public TransportContext(Executor executor, BackendRegistry backendRegistry, Dispatcher dispatcher, TransportQueue syncQueue, TransportQueue eventQueue) {
        this.executor = executor;
        this.backends = backendRegistry;
        this.guard = dispatcher;
        this.syncQueue = syncQueue;
        this.eventQueue = eventQueue;
    }
}
