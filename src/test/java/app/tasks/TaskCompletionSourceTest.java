/*
 * Checks how task outcomes reach listeners through TaskCompletionSource, TaskForwarder and the
 * kinds of CallbackAdapter. Listeners append strings to the shared calls list, which each section
 * clears before its own checks, and onMain records whether a callback ran on the main looper.
 * Robolectric's main looper runs posted work only when idled, so the expected lists show which
 * callbacks arrive at once and which are posted. CallbackAdapter is built with bare kind numbers,
 * and each section checks the behaviour of the kinds it uses.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import completion.ResultSetter;
import futures.ListFuture;
import state.Empty;
import state.Markers;
import state.Pending;
import state.RepositoryResult;
import state.Versioned;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskCompletionSourceTest {
    /**
     * JUnit 4 creates a new instance for each test method, so the list never carries entries from
     * one test into another.
     */
    private final List<String> calls = new ArrayList<>();

    private void listen(TaskImpl task) {
        // The three outcome listeners run on the direct executor, in the thread that sets the
        // outcome. The completion listener has no executor, and the expected lists show it
        // arriving only after the main looper is idled.
        task.addOnSuccessListener(Tasks.DIRECT_EXECUTOR, r -> calls.add("success " + r + " " + onMain()));
        task.addOnFailureListener(Tasks.DIRECT_EXECUTOR, e -> calls.add("failure " + e.getMessage()));
        task.addOnCanceledListener(Tasks.DIRECT_EXECUTOR, () -> calls.add("canceled"));
        task.addOnCompleteListener(t -> calls.add("complete " + onMain()));
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void outcomesReachTheirListeners() throws Exception {
        // Result: success on the calling thread, completion through the main looper.
        TaskCompletionSource source = new TaskCompletionSource();
        listen(source.task);
        // Joining guarantees setResult has finished, so the success listener has already recorded
        // "false" for the setter's thread.
        Thread setter = new Thread(() -> source.setResult("r"));
        setter.start();
        setter.join();
        assertEquals(List.of("success r false"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success r false", "complete true"), calls);
        assertEquals("r", source.task.getResult());

        // Failure: only the failure and completion listeners; a second set is refused.
        calls.clear();
        TaskCompletionSource failing = new TaskCompletionSource();
        listen(failing.task);
        // Only the first set succeeds; "again" gets false and never reaches a listener.
        assertTrue(failing.trySetException(new Exception("boom")));
        assertFalse(failing.trySetException(new Exception("again")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure boom", "complete true"), calls);

        // Cancellation: the pending task's success cancels every source built on it.
        calls.clear();
        PendingTask pending = new PendingTask();
        TaskCompletionSource cancelable = new TaskCompletionSource(pending);
        listen(cancelable.task);
        // Setting the pending source's result, even to null, cancels the dependent task, which
        // fires the canceled and completion listeners but not success or failure.
        pending.source.setResult(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("canceled", "complete true"), calls);
        assertTrue(cancelable.task.canceled);

        // A listener added after completion still fires.
        calls.clear();
        // The task is already complete and the executor is direct, so the listener runs inside
        // this call and the list is filled before the next line.
        source.task.addOnSuccessListener(Tasks.DIRECT_EXECUTOR, r -> calls.add("late " + r));
        assertEquals(List.of("late r"), calls);
    }

    @Test
    public void forwarderCopiesOutcomeIntoItsTask() {
        Object[][] outcomes = {{"value", null}, {null, new Exception("e")}};
        for (Object[] outcome : outcomes) {
            TaskImpl from = new TaskImpl();
            TaskImpl to = new TaskImpl();
            // The forwarder is put straight into the queue, and setting the source's outcome runs
            // it. Built with 0 it copies a result or an exception; a copied exception still leaves
            // the target not complete.
            from.listenerQueue.add(new TaskForwarder(Tasks.DIRECT_EXECUTOR, new Object(), to, 0));
            if (outcome[1] == null) {
                from.setResult(outcome[0]);
                assertEquals("value", to.getResult());
            } else {
                from.setException((Exception) outcome[1]);
                assertSame(outcome[1], to.getException());
                assertFalse(to.isComplete());
            }
        }
        TaskImpl from = new TaskImpl();
        TaskImpl to = new TaskImpl();
        // Built with 5, the forwarder copies cancellation into the target.
        from.listenerQueue.add(new TaskForwarder(Tasks.DIRECT_EXECUTOR, new Object(), to, 5));
        from.setCanceled();
        assertTrue(to.canceled);
    }

    @Test
    public void callbackAdapterKinds() {
        // Kind 1 and the latch kinds release their latch on success, failure and cancellation.
        CallbackAdapter latchOnSuccess = new CallbackAdapter(1);
        latchOnSuccess.onSuccess(null);
        CallbackAdapter latchOnFailure = new CallbackAdapter(5);
        latchOnFailure.onFailure(new Exception());
        CallbackAdapter latchOnCancel = new CallbackAdapter(5);
        latchOnCancel.onCanceled();
        for (CallbackAdapter a : new CallbackAdapter[]{latchOnSuccess, latchOnFailure, latchOnCancel}) {
            // Each adapter's target is a CountDownLatch, and every one of these outcomes brings it
            // to zero.
            assertEquals(0, ((CountDownLatch) a.target).getCount());
        }

        // The completer is set once; a throwing setResult becomes a failure.
        List<Object> completed = new ArrayList<>();
        ResultSetter setter = new ResultSetter() {
            @Override
            public boolean set(Object value) {
                // Throws on null so that the adapter's handling of a failing set can be seen.
                if (value == null) {
                    throw new IllegalStateException("null");
                }
                return completed.add(value);
            }

            @Override
            public boolean setException(Throwable failure) {
                return completed.add(failure.getMessage());
            }
        };
        CallbackAdapter resolver = new CallbackAdapter(3, new ListFuture());
        resolver.setCallback(setter);
        try {
            // A second setCallback on the same adapter throws IllegalStateException.
            resolver.setCallback(setter);
            fail();
        } catch (IllegalStateException expected) {
        }
        CallbackAdapter forward = new CallbackAdapter(6, setter);
        forward.onSuccess("v");
        // set("v") records "v"; set(null) throws IllegalStateException("null"), which the adapter
        // passes on as setException, so the message "null" is recorded as well.
        forward.onSuccess(null);
        assertEquals(List.of("v", "null"), completed);

        // Kind 24: the first value replaces the sentinel, then only a higher version wins and a
        // Pending state is kept.
        CallbackAdapter state = new CallbackAdapter(24);
        assertSame(Markers.SENTINEL, state.getCurrentValue());
        // The empty state takes the sentinel's place. The version-5 result then replaces it,
        // another version-5 result is ignored, and version 6 wins.
        state.compareAndSetValue(new Empty(0));
        Versioned five = new RepositoryResult("a", 5);
        state.compareAndSetValue(five);
        state.compareAndSetValue(new RepositoryResult("b", 5));
        assertSame(five, state.getCurrentValue());
        Versioned six = new RepositoryResult("c", 6);
        state.compareAndSetValue(six);
        assertSame(six, state.getCurrentValue());
        CallbackAdapter kept = new CallbackAdapter(24);
        Pending pending = new Pending(1);
        kept.compareAndSetValue(pending);
        // Once a Pending state is held, even a version-9 result does not replace it.
        kept.compareAndSetValue(new RepositoryResult("d", 9));
        assertSame(pending, kept.getCurrentValue());

        // Kind 17/18 quirk lookups find no quirk on this device.
        assertNull(new CallbackAdapter(17).target);
    }
}
