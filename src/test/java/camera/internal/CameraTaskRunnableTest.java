/*
 * Runs CameraTaskRunnable with a kind number and a target, then checks the effect on that target.
 * Kind 0 shuts down a CameraProvider and removes its cameras from the registry: all of them, or
 * only the bound ones, and none when no CameraX instance is held. The other kinds forward to a
 * LanService, a Task, a GlRenderer or a GlView. The provider helper registers the cameras under
 * index-based keys.
 */
package camera.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;

import app.render.CameraId;

import gl.GlRenderer;
import gl.GlView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lan.LanService;

import org.junit.Test;

import tasks.Task;

public class CameraTaskRunnableTest {

    static CameraProvider provider(CameraRegistry registry, LifecycleCamera... cameras) {
        for (int i = 0; i < cameras.length; i++) {
            // Camera i is registered under CameraKey(i, CameraId of i as a string), so keys can be
            // rebuilt by value as the test does.
            registry.cameras.put(new CameraKey(i, new CameraId(String.valueOf(i))), cameras[i]);
        }
        return new CameraProvider(new Object(), registry);
    }

    @Test
    public void shutdownRemovesBoundCameras() {
        LifecycleOwner owner = () -> null;
        // No bound keys: every registered camera goes, although removal changes the map being walked.
        CameraRegistry all = new CameraRegistry();
        CameraProvider everything = provider(all, new LifecycleCamera(owner), new LifecycleCamera(owner), new LifecycleCamera(owner));
        // With no bound keys set, all three cameras are removed and cameraX is cleared.
        new CameraTaskRunnable(0, everything).run();
        assertTrue(all.cameras.isEmpty());
        assertNull(everything.cameraX);

        // Bound keys: only those cameras go; a key that is not registered is skipped.
        CameraRegistry some = new CameraRegistry();
        LifecycleCamera kept = new LifecycleCamera(owner);
        LifecycleCamera bound = new LifecycleCamera(owner);
        CameraProvider provider = provider(some, kept, bound);
        // Key 1 matches the second camera; key 9 matches nothing and is skipped without error.
        provider.boundKeys = new HashSet<>(Arrays.asList(new CameraKey(1, new CameraId("1")), new CameraKey(9, new CameraId("9"))));
        new CameraTaskRunnable(0, provider).run();
        assertEquals(Collections.singletonList(kept), new ArrayList<>(some.cameras.values()));
        assertTrue(bound.released);

        // No CameraX: nothing is shut down or removed.
        CameraRegistry idle = new CameraRegistry();
        CameraProvider stopped = provider(idle, new LifecycleCamera(owner));
        // Clearing cameraX makes kind 0 leave the registry untouched.
        stopped.cameraX = null;
        new CameraTaskRunnable(0, stopped).run();
        assertEquals(1, idle.cameras.size());
    }

    @Test
    public void deferredTasksReachTheirTargets() {
        List<String> calls = new ArrayList<>();
        new CameraTaskRunnable(3, (LanService) () -> calls.add("refresh")).run();
        new CameraTaskRunnable(4, (Task) () -> calls.add("execute")).run();
        // Kind 6 hands the renderer the out-of-memory message, which calls::add records.
        new CameraTaskRunnable(6, (GlRenderer) calls::add).run();
        GlView view = new GlView();
        view.resource = () -> calls.add("release");
        // The view is inactive, so no release is recorded and the list still holds three entries.
        new CameraTaskRunnable(7, view).run();
        assertEquals(Arrays.asList("refresh", "execute", "the renderer ran out of GL memory"), calls);

        // An active view stops rendering before its resource is released.
        view.active = true;
        // Rendering is stopped before release, which arrives as the fourth entry.
        new CameraTaskRunnable(7, view).run();
        assertFalse(view.active);
        assertEquals("release", calls.get(3));
        GlView bare = new GlView();
        bare.active = true;
        // Kind 8 clears the active flag even on a view with no resource set.
        new CameraTaskRunnable(8, bare).run();
        assertFalse(bare.active);
    }
}
