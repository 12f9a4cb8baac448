/*
 * Runnable with two modes fixed by kind. The three-argument constructor sets kind 0, where run
 * looks up the event's backend, prepares the payload through it and enqueues a Dispatcher on the
 * context's event queue. The no-argument constructor sets kind 1, where run calls the TaskCallable
 * in first and posts its result with the ResultListener in second to the Handler in third.
 */
package transport;

import android.os.Handler;

import backends.TransportBackend;

import callbacks.ResultRunnable;

import dispatch.Dispatcher;

import events.EventPayload;

import events.TransportEvent;

import factories.BackendFactory;

import java.util.logging.Logger;

import tasks.ResultListener;

import tasks.TaskCallable;

public final class TransportTask implements Runnable {
    /**
     * Chosen only by the constructors: 0 schedules an event, and 1 runs a callable.
     */
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TransportTask(TransportContext transportContext, TransportEvent transportEvent, EventPayload eventPayload) {
        this.kind = 0;
        this.first = transportContext;
        this.second = transportEvent;
        this.third = eventPayload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TransportContext transportContext = (TransportContext) this.first;
                TransportEvent transportEvent = (TransportEvent) this.second;
                String backendName = transportEvent.backendName;
                EventPayload eventPayload = (EventPayload) this.third;
                Logger logger = TransportContext.LOG;
                try {
                    TransportBackend transportBackend = transportContext.backends.get(backendName);
                    if (transportBackend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // Assumes every registered backend is a BackendFactory. A
                        // ClassCastException, or any failure in prepare or enqueue, is caught
                        // below and only logged.
                        EventPayload prepared = ((BackendFactory) transportBackend).prepare(eventPayload);
                        transportContext.eventQueue.enqueue(new Dispatcher(transportContext, transportEvent, prepared, 16));
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                return;
            default:
                Object result = null;
                try {
                    // If call throws, or first is null, the exception is swallowed and the
                    // listener still receives a null result.
                    result = ((TaskCallable) this.first).call();
                } catch (Exception ignored) {
                }
                ((Handler) this.third).post(new ResultRunnable(4, (ResultListener) this.second, result));
                return;
        }
    }

    /**
     * Leaves first, second and third null, so a caller must set them before run. In particular,
     * third must be a Handler, because its post call sits outside the try block.
     */
    public TransportTask() {
        this.kind = 1;
    }
}
