/*
 * Packs a task kind and up to three untyped arguments into one Runnable, so many different camera,
 * web-view callback, renderer, font-loading and camera-opening steps can be run later as the same
 * type. run() switches on kind, casts the three fields back to the types that kind expects, and
 * performs one action. If the arguments don't match the kind, a ClassCastException is thrown only
 * when the task runs. Results leave through futures, completers, dispatchers or receivers posted
 * to the activity's UI thread, never through a return value.
 */
package app.camera2;

import android.app.Activity;
import android.util.Log;
import android.util.Size;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.protocol.CameraOpener;
import app.protocol.FontProvider;
import app.protocol.LoadCallback;
import app.render.CallbackData;
import app.render.GlSurfaceHolder;

import camera.CameraHost;
import camera.CameraSession;
import camera.CameraSettings;
import camera.ResolutionPreset;
import camera.ResultPoster;
import camera.ResultReceiver;
import capture.ResultCallback;
import lang.Compare;
import completion.Completer;
import dispatch.ErrorPoster;
import effects.EffectProcessor;
import effects.ResultRunnable;
import emoji.FontConfigHolder;
import encoding.ApiError;
import encoding.HostBridge;
import encoding.HostObject;
import encoding.InstanceRegistry;
import encoding.ReplyCallback;
import encoding.ResultHandler;
import fonts.FontLoadResult;
import fonts.FontLoader;
import fonts.LoaderCallback;
import keys.Keys;
import messaging.MessageCodec;
import messaging.Messenger;
import messaging.MethodCall;
import metadata.PartialResult;
import processing.OutputSpec;
import processing.ProcessorNode;
import processing.SurfaceProcessor;
import requests.CallRequest;
import util.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

public final class CameraTask implements Runnable {
    // Selects which task run() performs
    public final int kind;
    /**
     * The three slots are untyped: the kind alone decides what each must hold, and only the casts
     * in run() check it.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Surface-processor form, run as kind 10: the renderer is initialised with data and then the
     * completer is finished.
     */
    public CameraTask(SurfaceProcessor processor, CallbackData data, Completer completer) {
        kind = 10;
        first = processor;
        second = data;
        third = completer;
    }

    /**
     * General form for every other kind, so callers must pass arguments in the order run() casts
     * them for that kind.
     */
    public CameraTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fills the slots in the order kinds 7 and 8 read them: dispatcher first, request second,
     * result third.
     */
    public CameraTask(RequestDispatcher dispatcher, Keys keys, CallRequest request, Object result, int kind) {
        this.kind = kind;
        first = dispatcher;
        second = request;
        third = result;
    }

    /**
     * Effect-processor counterpart of the kind 10 constructor, run as kind 12.
     */
    public CameraTask(EffectProcessor processor, CallbackData data, Completer completer) {
        kind = 12;
        first = processor;
        second = data;
        third = completer;
    }

    @Override
    public void run() {
        // Each case returns on its own, and any kind without a case, including negative values or
        // values above 14, falls through to default and opens a camera.
        switch (kind) {
            case 0: {
                Throwable error = (Throwable) first;
                ServiceBundle bundle = (ServiceBundle) second;
                List list = (List) third;
                // The error takes precedence: the future is failed whenever error is non-null,
                // even if a list was also supplied.
                if (error != null) {
                    bundle.future.setException(error);
                } else {
                    bundle.future.set(list);
                }
                return;
            }
            case 1: {
                ArrayList cameras = (ArrayList) first;
                androidx.lifecycle.b0_2 observer = (androidx.lifecycle.b0_2) second;
                String activeCamId = (String) third;

                // An IllegalArgumentException from the search or the attach is caught and dropped,
                // so a failed lookup never escapes run().
                try {
                    CameraInfo active = null;
                    int size = cameras.size();
                    // Linear search for the camera whose id equals activeCamId, and the first
                    // match stops the loop, so with duplicate ids only the first camera is used.
                    for (int i = 0; i < size; i++) {
                        CameraInfo c = (CameraInfo) cameras.get(i);
                        if (Compare.equal(c.getCameraId(), activeCamId)) {
                            active = c;
                            break;
                        }
                    }
                    // When no camera matches or its state is null, the observer is not attached
                    // and the task just ends.
                    if (active != null) {
                        androidx.lifecycle.a0_2 camState = active.getCameraState();
                        if (camState != null) {
                            camState.i(observer);
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
                return;
            }
            case 2: {
                HostObject host = (HostObject) first;
                WebView view = (WebView) second;
                ClientCertRequest request = (ClientCertRequest) third;
                HostBridge bridge = host.bridge;
                // A fresh handler is created for each call and receives the reply through the
                // ReplyCallback.
                ResultHandler handler = new ResultHandler(2);
                ApiRegistrar registrar = bridge.registrar;
                // The message is sent only when the host is registered in the instance registry;
                // otherwise an ApiError describing the missing instance is built and nothing is
                // sent.
                if (!((InstanceRegistry) registrar.instanceRegistry).containsInstance(host)) {
                    new ApiError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    Messenger messenger = (Messenger) registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    // Host, view and request travel as one list on the client-cert channel,
                    // encoded with the registrar's codec.
                    new GlSurfaceHolder(messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                            codec, null).sendMessage(Lists.of(host, view, request), new ReplyCallback(15, handler));
                }
                return;
            }
            case 3: {
                HostObject host = (HostObject) first;
                WebView view = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                HostBridge bridge = host.bridge;
                ResultHandler handler = new ResultHandler(2);
                ApiRegistrar registrar = bridge.registrar;
                // Same registry check and send as kind 2, on the request-loading channel with a
                // ReplyCallback of kind 16.
                if (!((InstanceRegistry) registrar.instanceRegistry).containsInstance(host)) {
                    new ApiError("missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    Messenger messenger = (Messenger) registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    new GlSurfaceHolder(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                            codec, null).sendMessage(Lists.of(host, view, request), new ReplyCallback(16, handler));
                }
                return;
            }
            case 4:
                // Kinds 4 to 6 only unpack the slots and hand them to static helpers on the
                // renderer classes.
                EglRenderer.f((EglRenderer) first, (CountDownLatch) second, (EglRenderer.FrameListener) third);
                return;
            case 5:
                EglRenderer.b((EglRenderer) first, (CountDownLatch) second, (EglRenderer.RenderListener) third);
                return;
            case 6:
                VideoFileRenderer.d((VideoFileRenderer) first, (VideoFrame.I420Buffer) second, (VideoFrame) third);
                return;
            case 7: {
                RequestDispatcher dispatcher = (RequestDispatcher) first;
                CallRequest request = (CallRequest) second;
                PartialResult result = (PartialResult) third;
                // Kinds 7 and 8 key the result by Keys.of(request) before passing it to the
                // dispatcher.
                dispatcher.onPartialResult(Keys.of(request), result);
                return;
            }
            case 8: {
                RequestDispatcher dispatcher = (RequestDispatcher) first;
                CallRequest request = (CallRequest) second;
                ResultCallback callback = (ResultCallback) third;
                dispatcher.onResult(Keys.of(request), callback);
                return;
            }
            case 9: {
                SurfaceProcessor processor = (SurfaceProcessor) first;
                Runnable whenReleased = (Runnable) second;
                Runnable otherwise = (Runnable) third;
                // Exactly one of the two runnables runs, chosen by the processor's released flag
                // as read at this moment.
                if (processor.released) {
                    whenReleased.run();
                } else {
                    otherwise.run();
                }
                return;
            }
            case 10: {
                SurfaceProcessor processor = (SurfaceProcessor) first;
                CallbackData data = (CallbackData) second;
                Completer completer = (Completer) third;
                try {
                    // On success the completer gets null, and a RuntimeException from init fails
                    // it instead; any other throwable propagates out of run().
                    processor.renderer.init(data);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }
            case 11:
                ((ProcessorNode) first).onOutput((OutputSpec) second, (Map.Entry) third);
                return;
            case 12: {
                EffectProcessor processor = (EffectProcessor) first;
                CallbackData data = (CallbackData) second;
                Completer completer = (Completer) third;
                try {
                    // Same init-and-complete sequence as kind 10, applied to the effect
                    // processor's renderer.
                    processor.renderer.init(data);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }
            case 13: {
                EffectProcessor processor = (EffectProcessor) first;
                Runnable whenReleased = (Runnable) second;
                Runnable otherwise = (Runnable) third;
                // Mirrors kind 9, using the effect processor's released flag.
                if (processor.released) {
                    whenReleased.run();
                } else {
                    otherwise.run();
                }
                return;
            }
            case 14: {
                FontConfigHolder holder = (FontConfigHolder) first;
                LoadCallback callback = (LoadCallback) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                try {
                    // A null lookup result is turned into an exception, so the one catch below
                    // handles both a missing provider and a failing load.
                    FontLoadResult result = FontProvider.find(holder.context);
                    if (result == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader loader = (FontLoader) result.loader;
                    // The executor is stored on the loader under the loader's lock before load is
                    // called, so it is in place when loading begins.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    result.loader.load(new LoaderCallback(callback, executor));
                } catch (Throwable e) {
                    // Any failure is reported to the callback and the executor is shut down,
                    // letting its threads end once idle.
                    callback.onFailure(e);
                    executor.shutdown();
                }
                return;
            }
            default: {
                CameraHost host = (CameraHost) first;
                MethodCall call = (MethodCall) second;
                ResultReceiver receiver = (ResultReceiver) third;
                Activity activity = host.activity;
                // A finishing activity gets a ResultPoster of kind 1 on the UI thread, and no
                // camera is opened.
                if (activity.isFinishing()) {
                    activity.runOnUiThread(new ResultPoster(receiver, 1));
                } else {
                    // Any exception from here to the end of this block is logged and posted as an
                    // ErrorPoster on the UI thread.
                    try {
                        // Missing arguments fall back to camera "0", preset "low" and audio
                        // enabled.
                        String cameraName = (String) call.argument("cameraName");
                        if (cameraName == null) {
                            cameraName = "0";
                        }
                        String presetName = (String) call.argument("resolutionPreset");
                        String preset = presetName == null ? "low" : presetName;
                        Boolean audio = (Boolean) call.argument("enableAudio");
                        boolean enableAudio = audio != null ? audio.booleanValue() : true;
                        ResolutionPreset resolutionPreset = ResolutionPreset.valueOf(preset);
                        int rotation = 0;
                        try {
                            // getRotation returns a quarter-turn index from 0 to 3, so multiplying
                            // by 90 gives degrees; for example, ROTATION_270 (3) becomes 270.
                            rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                        } catch (Exception e) {
                            // rotation stays 0 when the display can't be read
                        }
                        host.rotationDegrees = rotation;
                        // Only a Size stored under "size" counts, and a missing or differently
                        // typed value leaves size null.
                        Object sizeValue = CameraOpener.open(activity, cameraName, resolutionPreset).get("size");
                        Size size;
                        if (sizeValue instanceof Size) {
                            size = (Size) sizeValue;
                        } else {
                            size = null;
                        }
                        // Without a size, the caller gets a ResultPoster of kind 2 instead of the
                        // map.
                        if (size == null) {
                            activity.runOnUiThread(new ResultPoster(receiver, 2));
                        } else {
                            // Reply map for the caller, with textureId fixed at 0 and
                            // previewQuarterTurns converting degrees back to turns; for example,
                            // 180 becomes 2.
                            HashMap map = new HashMap<>();
                            map.put("textureId", 0L);
                            map.put("previewWidth", size.getWidth());
                            map.put("previewHeight", size.getHeight());
                            map.put("eventId", host.eventId);
                            map.put("previewQuarterTurns", host.rotationDegrees / 90);
                            Object previewWidth = map.get("previewWidth");
                            Object previewHeight = map.get("previewHeight");
                            int currentOrientation = host.rotationDegrees;
                            Object quarterTurns = map.get("previewQuarterTurns");
                            Log.i("TAG",
                                    "open: width: " + previewWidth + " height: " + previewHeight + " currentOrientation: "
                                    + currentOrientation + " quarterTurns: " + quarterTurns);
                            // The chosen options are recorded on the host's settings only when a
                            // settings object exists, and a null one is skipped.
                            CameraSettings settings = host.settings;
                            if (settings != null) {
                                settings.cameraName = cameraName;
                            }
                            if (settings != null) {
                                settings.resolutionPreset = resolutionPreset;
                            }
                            if (settings != null) {
                                settings.enableAudio = enableAudio;
                            }
                            if (settings != null) {
                                settings.captureOptions = host.captureOptions;
                            }
                            // When a session exists, it is switched to the requested camera before
                            // the reply is posted.
                            CameraSession session = host.getSession();
                            if (session != null) {
                                session.selectCamera(cameraName);
                            }
                            // The map reaches the caller on the UI thread through a ResultRunnable
                            // of kind 4.
                            activity.runOnUiThread(new ResultRunnable(4, receiver, map));
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "instantiateCamera failed", e);
                        activity.runOnUiThread(new ErrorPoster(e, receiver, 1));
                    }
                }
                return;
            }
        }
    }
}
