/*
 * Tests TransportTask in its two uses: with a TransportContext and an event it prepares the
 * payload through the event's registered backend and queues a Dispatcher job, and with a callable,
 * a listener and a handler it posts the callable's result. Also checks the format and converter
 * that EncoderProvider pairs for each kind, and that the unsupported encoders reject any value.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.protocol.EncoderProvider;
import app.protocol.EventConverter;
import app.protocol.UnsupportedEncoder11;
import app.protocol.UnsupportedEncoder5B;
import backends.BackendRegistry;
import converters.PayloadConverter;
import dispatch.Dispatcher;
import events.EventPayload;
import events.TransportEvent;
import format.EncodingFormat;
import tasks.ResultListener;
import tasks.TaskCallable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportTaskTest {

    @Test
    public void eventGoesToItsBackendsQueue() {
        List<Dispatcher> events = new ArrayList<>();
        List<Dispatcher> sync = new ArrayList<>();
        BackendRegistry registry = new BackendRegistry();
        EventPayload prepared = new EventPayload(new byte[]{1});
        // The backend ignores its input and returns prepared, so the queued job's third item shows
        // the payload came from the backend.
        registry.backends.put("cct", payload -> prepared);
        // The first argument runs each task inline, so the job is queued before run returns; of
        // the two sinks, only events gets it.
        TransportContext context = new TransportContext(Runnable::run, registry, null, sync::add, events::add);

        TransportEvent event = new TransportEvent("cct");
        new TransportTask(context, event, new EventPayload(new byte[0])).run();
        assertEquals(1, events.size());
        Dispatcher job = events.get(0);
        assertEquals(16, job.kind);
        assertSame(context, job.first);
        assertSame(event, job.second);
        assertSame(prepared, job.third);
        assertTrue(sync.isEmpty());

        // An unregistered backend queues nothing and does not throw.
        new TransportTask(context, new TransportEvent("none"), new EventPayload(new byte[0])).run();
        assertEquals(1, events.size());
    }

    @Test
    public void callableResultIsPostedToTheHandler() {
        List<Object> results = new ArrayList<>();
        ResultListener listener = results::add;
        TaskCallable[] callables = {() -> "done", () -> {
            throw new Exception("fails");
        }};
        for (TaskCallable callable : callables) {
            TransportTask task = new TransportTask();
            task.first = callable;
            task.second = listener;
            // The result is posted to this main-looper handler, not given inline, so nothing
            // arrives until the looper is idled.
            task.third = new Handler(Looper.getMainLooper());
            task.run();
        }
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("done", results.get(0));
        // A callable that throws delivers null to the listener instead of the exception.
        assertNull(results.get(1));
    }

    @Test
    public void encoderProviderPairsFormatAndConverter() {
        Dispatcher factory = new Dispatcher(null, null, null, 0);
        String[] names = {"json", "proto", "json", "proto", "proto"};
        Object[] converters = {3, 2, PayloadConverter.JSON, PayloadConverter.PROTO, PayloadConverter.PROTO};
        for (int kind = 0; kind < names.length; kind++) {
            // Kind 4 passes -1, a value outside 0 to 3, which gives the proto format with the
            // PROTO converter just like kind 3.
            Dispatcher transport = (Dispatcher) new EncoderProvider(factory, kind == 4 ? -1 : kind).get();
            assertSame(factory, transport.first);
            assertEquals(new EncodingFormat(names[kind]), transport.second);
            // Kinds 0 and 1 wrap their converter in an EventConverter, compared by its kind (3 and
            // 2); the others give a PayloadConverter constant directly.
            Object converter = transport.third instanceof EventConverter
                    ? (Object) ((EventConverter) transport.third).kind : transport.third;
            assertEquals(converters[kind], converter);
        }
    }

    @Test
    public void unsupportedEncodersRejectEveryValue() throws Exception {
        for (encoders.Encoder encoder : new encoders.Encoder[]{UnsupportedEncoder11.INSTANCE, UnsupportedEncoder5B.INSTANCE}) {
            try {
                // Each encoder throws IllegalArgumentException whose message includes the value it
                // was given.
                encoder.encode("value", new Object());
                fail();
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("value"));
            }
        }
    }
}
