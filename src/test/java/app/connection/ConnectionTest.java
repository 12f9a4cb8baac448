/*
 * Tests drive camera availability waiting and connection lifecycle events through coroutine entry
 * points called from Java. suspending runs a suspend block to completion on the calling thread.
 * deliver replaces a session's subscription with a fixed list of events and runs the collector
 * coroutine over it. Each check after deliver therefore sees the controller and session fields
 * those events changed, in argument order. The availability test parks a second thread inside the
 * waiter and releases it by changing a shared state flow.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.device.DeviceError;
import app.device.DeviceId;
import app.device.DeviceStatus;
import app.render.GlSurfaceHolder;

import java.util.concurrent.FutureTask;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * The raw Function2 cast lets a Java lambda stand in for the suspend block runBlocking
     * expects; the call blocks until the block finishes and returns its result.
     */
    static Object suspending(Function2<CoroutineScope, Continuation, Object> body) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) body);
    }

    /**
     * Each call installs a new subscription, so only the events passed here are collected; flowOf
     * is finite, so collection ends after the last one.
     */
    static void deliver(DeviceSession session, Object... events) throws InterruptedException {
        session.subscription = new Subscription(FlowKt.flowOf(events));
        suspending((scope, c) -> new CollectorCoroutine(session, 2).invoke(scope, c));
    }

    @Test
    public void availabilityWakesOnlyWaitersOfThatCamera() throws Exception {
        // The flow starts at camera "1", so a waiter for "0" finds no match until the value is set
        // below.
        MutableStateFlow<Object> available = StateFlowKt.MutableStateFlow(new DeviceId("1"));
        CameraThreads threads = new CameraThreads(Dispatchers.getDefault());
        AvailabilityWaiter waiter = new AvailabilityWaiter(new GlSurfaceHolder(null, threads, null, available), "0");
        // With a 50 ms limit and no matching value the wait ends by timeout and yields FALSE.
        assertEquals(Boolean.FALSE, suspending((scope, c) -> waiter.awaitAvailable(50L, c)));
        FutureTask<Object> waiting = new FutureTask<>(() -> suspending((scope, c) -> waiter.awaitAvailable(10000L, c)));
        new Thread(waiting).start();
        // Polls until the second thread has registered its listener; setting the value before that
        // could happen before the waiter listens.
        while (waiter.getListeners().isEmpty()) {
            Thread.sleep(5);
        }
        available.setValue(new DeviceId("0"));
        assertEquals(Boolean.TRUE, waiting.get());
        // A woken waiter removes its listener, so the list is empty again.
        assertTrue(waiter.getListeners().isEmpty());
        waiter.close();
    }

    @Test
    public void connectionEventsDriveControllerAndSession() throws Exception {
        // The unconfined dispatcher runs work started in this scope on the calling thread until it
        // first suspends, which keeps the checks after deliver in step with the events.
        DeviceController controller = new DeviceController(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        DeviceSession session = new DeviceSession(new DeviceSource());
        // Without a subscription the collector returns at once.
        suspending((scope, c) -> new CollectorCoroutine(session, 2).invoke(scope, c));
        // The handler is attached only after the empty run, so the first delivered event is the
        // first one the controller sees.
        session.handler = controller;
        deliver(session, new ConnectionOpened("device"));
        assertEquals("device", controller.activeConnection);
        assertSame(ControllerState.ACTIVE, controller.state);

        // Codes 1, 2 and 6 are a disconnect; a closed session keeps its status; a stopped controller takes no connection.
        deliver(session, new ConnectionClosed(new DeviceError(6)), new ConnectionClosed(new DeviceError(4)), new ConnectionOpened("late"));
        assertSame(ControllerState.CLOSED, controller.state);
        assertNull(controller.activeConnection);
        assertSame(DeviceStatus.DISCONNECTED, session.status);
        assertSame(DeviceStatus.DISCONNECTED, session.states.getValue());
        // The first close, with code 6, is the one kept; the later close with code 4 leaves status
        // and lastError unchanged.
        assertEquals(6, session.lastError.code);
        assertTrue(session.statusSignal.fired.isCompleted());

        DeviceSession failing = new DeviceSession(new DeviceSource());
        failing.handler = new DeviceController(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        // Code 4 is not one of the disconnect codes, so this close ends in ERROR rather than
        // DISCONNECTED.
        deliver(failing, new ConnectionClosing(), new ConnectionClosed(new DeviceError(4)));
        assertSame(DeviceStatus.ERROR, failing.status);
        DeviceSession orderly = new DeviceSession(new DeviceSource());
        orderly.handler = new DeviceController(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        // A close with no error gives CLOSED and records no error.
        deliver(orderly, new ConnectionClosed(null));
        assertSame(DeviceStatus.CLOSED, orderly.status);
        assertNull(orderly.lastError);
    }
}
