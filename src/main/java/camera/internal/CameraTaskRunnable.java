/*
 * Runs one of several unrelated deferred jobs chosen by an integer code, casting the stored target
 * to the type that code expects. Code 0 shuts down a camera provider and removes its cameras from
 * the registry while holding the registry lock. Code 2 runs a control connection's read loop until
 * it ends, then unregisters the connection. Codes 1 and 3 to 6 each make one call on the target,
 * and any other code stops a GL view.
 */
package camera.internal;

import android.util.Log;

import async.Coroutines;
import gl.GlRenderer;
import gl.GlView;
import app.camera.CameraCoroutine;
import amf.ControlConnection;
import amf.LanIngest;
import lan.LanService;
import amf.StreamCodecs;
import stream.MediaClient;
import net.Frame;
import rtmp.ResourceHandle;
import tasks.Task;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Runs the deferred task selected by {@code task} against {@code target}.
 */
public final class CameraTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; target must have the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int task;
    public final Object target;

    public CameraTaskRunnable(int task, Object target) {
        this.task = task;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (task) {
            case 0: {
                CameraProvider provider = (CameraProvider) target;
                // A provider whose cameraX is null is left untouched.
                if (provider.cameraX != null) {
                    provider.shutdown();
                    CameraRegistry registry = provider.registry;
                    Set<CameraKey> keys = provider.boundKeys;
                    // no explicit keys means every registered camera is removed
                    synchronized (registry.lock) {
                        for (CameraKey key : keys == null ? registry.cameras.keySet() : keys) {
                            // Keys already gone from the registry are skipped.
                            if (registry.cameras.containsKey(key)) {
                                registry.removeCamera(registry.cameras.get(key));
                            }
                        }
                    }
                }
                return;
            }
            case 1:
                ((MediaClient) target).errorListener.onError("Unsupported protocol. Only rtmp://, rtmps:// and srt:// are supported");
                return;
            case 2: {
                ControlConnection connection = (ControlConnection) target;
                try {
                    // A timeout of 0 makes reads block without limit, so the loop waits on the
                    // peer instead of timing out.
                    connection.socket.setSoTimeout(0);
                    DataInputStream stream = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
                    // The handshake reads from the same buffered stream, so it must finish before
                    // any frame is read.
                    connection.handshake(stream);
                    while (!connection.closed) {
                        Frame frame = StreamCodecs.readFrame(stream);
                        if (frame == null) {
                            break;
                        }
                        // Opcode 1 carries UTF-8 text for handleMessage, and 9 is answered with 10
                        // carrying the same payload. Other opcodes are ignored.
                        int opcode = frame.opcode;
                        if (opcode == 1) {
                            connection.handleMessage(new String(frame.payload, StandardCharsets.UTF_8));
                        } else if (opcode == 8) {
                            // echo the close frame, then stop reading
                            try {
                                connection.sendFrame(8, frame.payload);
                            } catch (IOException ignored) {
                            }
                            break;
                        } else if (opcode == 9) {
                            connection.sendFrame(10, frame.payload);
                        }
                    }
                } catch (EOFException e) {
                    // the peer closed the stream
                } catch (IOException e) {
                    // An IOException after the connection was marked closed is expected, so only
                    // other ones are logged.
                    if (!connection.closed) {
                        Log.d("LanControlServer", "control connection: " + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.w("LanControlServer", "control connection failed", e);
                } finally {
                    connection.close();
                    connection.server.connections.remove(connection);
                    String clientId = connection.slot;
                    // The two-argument remove clears the slot only while it still maps to this
                    // connection. A newer connection holding the same client id keeps its slot,
                    // and no departure is logged.
                    if (clientId != null && connection.server.slots.remove(clientId, connection)) {
                        LanIngest.logControlLeft(clientId);
                    }
                }
                return;
            }
            case 3:
                ((LanService) target).refresh();
                return;
            case 4:
                ((Task) target).execute();
                return;
            case 5:
                Coroutines.runBlocking(new CameraCoroutine((z.a_2) target, null, 18));
                return;
            case 6:
                ((GlRenderer) target).onFatalError("the renderer ran out of GL memory");
                return;
            default: {
                // Also reached by negative codes. Only an active view is stopped, and its resource
                // handle is released when one is set.
                GlView view = (GlView) target;
                if (view.active) {
                    view.stopRendering();
                    ResourceHandle handle = view.resource;
                    if (handle != null) {
                        handle.release();
                    }
                }
                return;
            }
        }
    }
}
