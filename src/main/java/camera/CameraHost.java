package camera;

import amf.LanIngest;

import android.app.Activity;

import app.camera2.CameraTask;

import events.EventSink;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import messaging.MethodCall;

/**
 * The plugin object the Flutter engine calls: it takes the method calls of the camera channel and
 * owns the camera session and the LAN pool.
 */
public final class CameraHost {
    private static final AtomicLong EVENT_IDS = new AtomicLong();

    public final Activity activity;
    public int rotationDegrees;
    // Names this host's event stream for Dart.
    public final Object eventId = EVENT_IDS.incrementAndGet();
    public CameraSettings settings = new CameraSettings();
    public Object captureOptions;
    public volatile CameraSession session;
    public final LanIngest lan;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * eventSink is the sink of the host's event channel. The LAN source is drawn on the open
     * camera's preview, as its first layer.
     */
    public CameraHost(Activity activity, EventSink eventSink) {
        this.activity = activity;
        lan = new LanIngest(() -> session == null ? null : session.view, () -> 0, eventSink);
    }

    public synchronized CameraSession getSession() {
        if (session == null) {
            session = new CameraSession(this);
        }
        return session;
    }

    /**
     * Called on the main thread. Opening a camera runs on the worker thread and answers on the main
     * thread; the LAN calls answer null when done and an error when refused.
     */
    public void onMethodCall(MethodCall call, ResultReceiver result) {
        try {
            switch (call.method) {
                case "instantiateCamera":
                    worker.execute(new CameraTask(this, call, result, 15));
                    return;
                case "lanStart":
                    lan.start((String) call.argument("name"), (String) call.argument("key"),
                            (Integer) call.argument("port"), (Integer) call.argument("slots"));
                    break;
                case "lanSelectSlot":
                    lan.selectSlot((String) call.argument("slot"));
                    break;
                case "lanClearSelection":
                    lan.clearSelection();
                    break;
                case "lanStop":
                    lan.stop();
                    break;
                default:
                    result.notImplemented();
                    return;
            }
        } catch (Exception e) {
            result.error(call.method, e.getMessage(), null);
            return;
        }
        result.success(null);
    }
}
