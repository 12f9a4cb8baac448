package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.camera2.ExecutorHolder;
import app.camera2.TaskHandle;
import app.camera2.UseCaseSurfaceManager;
import app.camera2.y0_2;
import app.connection.i_2;
import app.connection.o1_2;
import app.connection.o2_2;
import app.connection.p1_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CameraCoroutine cases 3-16, each run as a coroutine to its result. */
@RunWith(RobolectricTestRunner.class)
public class CameraCoroutineCasesTest {

    static Object run(Object state, int caseId) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new CameraCoroutine(state, null, caseId));
    }

    static Object suspending(Function2<Object, Continuation, Object> body) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) body);
    }

    @Test
    public void closeAndSurfaces() throws Exception {
        // Case 3: the executor that was made is shut down, the surfaces are released and the stopping future awaited.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorHolder holder = new ExecutorHolder(() -> executor);
        holder.a();
        y0_2 surface = new y0_2();
        UseCaseSurfaceManager manager = new UseCaseSurfaceManager(Collections.singletonList(surface));
        manager.h = "session";
        TaskHandle handle = new TaskHandle(holder, LazyKt.lazy(() -> manager));
        assertSame(Unit.INSTANCE, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new CameraCoroutine(null, handle)));
        assertTrue(executor.isTerminated());
        assertTrue(surface.closed);
        assertFalse(manager.c.active);
        assertNull(manager.h);
        // A second close reuses the finished stopping future; an executor never made stays unmade.
        ExecutorHolder unused = new ExecutorHolder(() -> Executors.newSingleThreadExecutor());
        Object stopping = manager.i;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new CameraCoroutine(null, new TaskHandle(unused, LazyKt.lazy(() -> manager))));
        assertSame(stopping, manager.i);
        assertFalse(unused.e.a());

        // Case 4: the surfaces' values in order, a failed one as null.
        y0_2 ready = new y0_2();
        y0_2 broken = new y0_2();
        ready.surface.complete("surface-0");
        broken.surface.completeExceptionally(new IllegalStateException("gone"));
        assertEquals(Arrays.asList("surface-0", null), run(Arrays.asList(ready, broken), 4));
    }

    @Test
    public void waitsChannelsAndFlows() throws Exception {
        // Case 5: the first 32 characters of the string received.
        suspending((scope, c) -> r8.c_2.g.a.send("0123456789abcdef0123456789ABCDEF-tail", c));
        assertEquals("0123456789abcdef0123456789ABCDEF", run("", 5));

        // Case 6: once the camera is closed, the step finishes.
        List<String> steps = new ArrayList<>();
        i_2 closed = new i_2();
        closed.a();
        run(new v.a_2(closed, () -> steps.add("b")), 6);
        assertEquals(Collections.singletonList("b"), steps);

        // Case 9: an open camera is given back; a closing or closed camera gives its cause and no camera; a closing
        // one is disconnected.
        i_2 opening = new i_2();
        opening.u_3.setValue(new p1_2());
        assertEquals(new o2_2(opening, null), run(opening, 9));
        i_2 closing = new i_2();
        closing.u_3.setValue(new o1_2("lost"));
        assertEquals(new o2_2(null, "lost"), run(closing, 9));
        assertTrue(closing.u_3.getValue() instanceof v.n1_2);
        i_2 failed = new i_2();
        failed.u_3.setValue(new v.n1_2("error 4"));
        assertEquals(new o2_2(null, "error 4"), run(failed, 9));
    }

    @Test
    public void stepsAndIdleRelease() throws Exception {
        List<String> ran = new ArrayList<>();
        // Case 16: a, then b; a missing step is skipped.
        run(new y.m_2(() -> ran.add("a"), () -> ran.add("b")), 16);
        run(new y.m_2(null, () -> ran.add("b only")), 16);
        assertEquals(Arrays.asList("a", "b", "b only"), ran);

        // Case 15: an idle count is released once; a count still in use is not.
        List<String> released = new ArrayList<>();
        h0.n1_2 idle = new h0.n1_2((rtmp.f0_2) () -> released.add("idle"));
        idle.f = "pending";
        h0.n1_2 used = new h0.n1_2((rtmp.f0_2) () -> released.add("used"));
        used.a = 1;
        run(idle, 15);
        run(used, 15);
        assertEquals(Collections.singletonList("idle"), released);
        assertTrue(idle.b);
        assertNull(idle.f);
        assertFalse(used.b);
    }
}
