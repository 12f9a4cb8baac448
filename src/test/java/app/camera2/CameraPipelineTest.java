/*
 * Exercises three layers of the camera stack: control delegation, forwarding a lifecycle owner's
 * start, stop and destroy to its cameras in the registry, and a shutdown task run on a camera
 * backend. Controls go from ForwardingCameraControl to a recording delegate and finally to
 * CameraControl.EMPTY. The registry part relies on keys built from the owner's hashCode, so the
 * observer reaches only that owner's camera. The last step runs CameraTaskRunnable kind 5 directly
 * and inspects the camera state and the coroutine scope afterwards.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.lifecycle.LifecycleOwner;

import app.connection.CameraThreads;
import app.connection.i_2;
import app.connection.p1_2;
import app.connection.z_2;
import app.render.CameraId;
import app.render.FocusMeteringAction;

import camera.internal.CameraKey;
import camera.internal.CameraLifecycleObserver;
import camera.internal.CameraRegistry;
import camera.internal.CameraTaskRunnable;
import camera.internal.LifecycleCamera;

import errors.CameraError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import listenable.ControlFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: camera controls, the lifecycle-bound camera registry and the camera-pipe coroutine bodies. */
@RunWith(RobolectricTestRunner.class)
public class CameraPipelineTest {

    /**
     * Each call returns a distinct lambda with its own hashCode; its lifecycle getter throws with
     * the given name, so any path that asks for the lifecycle fails loudly.
     */
    static LifecycleOwner owner(String name) {
        return () -> {
            throw new UnsupportedOperationException(name);
        };
    }

    @Test
    public void controlsRegistryAndCoroutines() throws Exception {
        // Controls: the forwarding control hands each call to its delegate; the no-op one fails focus.
        List<Float> zooms = new ArrayList<>();
        // The recorder logs each zoom ratio and then passes it on to EMPTY, whose future completes
        // with null.
        CameraControl recorder = new DelegatingCameraControl(CameraControl.EMPTY) {
            @Override
            public ControlFuture setZoomRatio(float ratio) {
                zooms.add(ratio);
                return super.setZoomRatio(ratio);
            }
        };
        CameraControl control = new ForwardingCameraControl(recorder);
        assertNull(control.setZoomRatio(2.5f).get());
        assertEquals(Collections.singletonList(2.5f), zooms);
        ControlFuture focus = control.startFocusAndMetering(new FocusMeteringAction());
        try {
            focus.get();
            fail();
        } catch (ExecutionException e) {
            // The failing focus future carries a CameraError as its cause, and its reason is 4.
            assertEquals(4, ((CameraError) e.getCause()).reason);
        }

        // Lifecycle: start, stop and destroy reach the owner's cameras in the registry.
        CameraRegistry registry = new CameraRegistry();
        LifecycleOwner owner = owner("activity");
        LifecycleCamera camera = new LifecycleCamera(owner);
        LifecycleCamera other = new LifecycleCamera(owner("other"));
        // The key uses the owner's hashCode, which is how the observer finds this camera; the
        // other camera's key uses 1 and belongs to a different owner.
        registry.cameras.put(new CameraKey(owner.hashCode(), new CameraId("0")), camera);
        registry.cameras.put(new CameraKey(1, new CameraId("1")), other);
        CameraLifecycleObserver observer = new CameraLifecycleObserver(owner, registry);
        observer.onStart(owner);
        assertTrue(camera.active);
        assertFalse(other.active);
        observer.onStop(owner);
        assertFalse(camera.active);
        observer.onDestroy(owner);
        assertTrue(camera.released);
        // Destroy both releases the owner's camera and removes its entry, leaving only the other
        // owner's camera in the map.
        assertEquals(Collections.singletonList(other), new ArrayList<>(registry.cameras.values()));

        // Coroutines: case 18 (CameraTaskRunnable 5) shuts the backends down.
        CameraThreads threads = new CameraThreads(Dispatchers.getDefault());
        z_2 backend = new z_2(threads, threads);
        i_2 open = new i_2();
        open.u_3.setValue(new p1_2());
        backend.cameras.add(open);
        // The map names each backend by camera id; running the task moves the open camera to the
        // closed state and cancels the scope held in threads.e.
        new CameraTaskRunnable(5, new z.a_2(Collections.singletonMap("0", backend))).run();
        assertTrue(open.u_3.getValue() instanceof v.n1_2);
        assertFalse(CoroutineScopeKt.isActive(threads.e));
    }
}
