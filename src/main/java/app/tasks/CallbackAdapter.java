/*
 * Holds one target object whose type depends on an integer kind, and implements many callback and
 * bridge interfaces by casting that target and forwarding each call to it. Constructors either
 * build the target from the kind, such as a latch, an atomic counter or a quirk lookup, or take it
 * directly. Each method assumes the target matches its own interface, so calling a method that
 * doesn't fit the kind fails at the cast or on a null target. Task listener methods either count
 * down a latch or complete a ResultSetter. setCallback installs a completer once on a FutureChain
 * or ListFuture. compareAndSetValue runs a versioned compare-and-set loop on an atomic holder.
 */
package app.tasks;

import symbols.Message;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;

import buffer.Buffers;
import camera.CameraApi;
import camera.CameraConfig;
import support.ProtocolLogger;
import support.StateChecks;
import app.render.LogSink;

import completion.ResultSetter;
import completion.ValueMapper;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import adapters.ProducerBridge;

import geometry.Region;
import kotlin.Unit;

import errors.Checks;

import functions.Transformer;

import lang.Compare;

import futures.Completable;
import futures.FailureSink;
import futures.FutureChain;
import futures.Futures;
import futures.ListFuture;

import webkit.WebSettingsSink;

import quirks.Provider;
import quirks.QuirkRegistry;

import async.Future;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import registry.Registrar;

import messaging.Transport;

import state.Empty;
import state.Markers;
import state.Pending;
import state.RepositoryResult;
import state.Versioned;

import imaging.DecodeOptions;
import imaging.HeaderListener;

import regex.RegexMatch;

import scopes.Scope;

import store.Catalog;

import util.RtmpMessage;

import messenger.Callback;
import messenger.LogSpec;
import messenger.MessageChannel;
import messenger.Options;

import flow.AtomicValue;
import flow.Atomics;
import flow.Collector;
import flow.Flow;

import holders.Holder;

import kotlin.coroutines.Continuation;

import boundary.ProxyFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class CallbackAdapter implements OnSuccessListener, OnFailureListener, OnCanceledListener, ValueMapper, Completable, FailureSink, WebSettingsSink, Registrar, MessageChannel, Collector, CameraApi {
    /**
     * Fixes which target the int-only constructor builds and which branch setCallback and
     * onSuccess take; it cannot change after construction.
     */
    public final int kind;
    /**
     * This is the delegate for every interface method. It is public and mutable, so its type must
     * keep matching whatever methods are later called on this adapter.
     */
    public Object target;

    /**
     * Builds the target from the kind alone. Kind 1 and any other unlisted kind get a fresh
     * CountDownLatch with count one, which onSuccess (kind 1), onFailure and onCanceled release.
     */
    public CallbackAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                target = new AtomicReference<>(null);
                return;

            case 17: {
                // The target is whatever the quirk registry returns for this quirk class.
                target = QuirkRegistry.getInstance().get(CloseCameraDeviceOnCameraGraphCloseQuirk.class);
                return;
            }

            case 18: {
                target = QuirkRegistry.getInstance().get(SmallDisplaySizeQuirk.class);
                return;
            }

            // 不设置目标
            case 21:
                return;

            case 22:
                // The counter starts at zero.
                target = new AtomicInteger(0);
                return;

            case 24:
                // Starts the holder at the sentinel marker, which compareAndSetValue overwrites
                // with the first update it receives.
                target = Atomics.create(Markers.SENTINEL);
                return;

            case 29:
                target = RtmpMessage.DEFAULT;
                return;

            default:
                target = new CountDownLatch(1);
                return;
        }
    }

    /**
     * Kind 27 wraps a camera configuration that getConfig returns as is.
     */
    public CallbackAdapter(CameraConfig camera) {
        this.kind = 27;
        this.target = camera;
    }

    /**
     * The caller supplies both the kind and a target already of the type that the intended methods
     * cast to.
     */
    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackAdapter(Catalog catalog, LinkedHashMap map) {
        this.kind = 3;
        this.target = catalog;
    }

    /**
     * kind and target are assigned before the LogSink is built around this adapter, so the sink
     * never sees them unset even though the adapter escapes the constructor early.
     */
    public CallbackAdapter(Provider provider, Holder holder, Scope scope) {
        this.kind = 19;
        this.target = provider;
        final LogSink sink = new LogSink(9, this);
        new Region(sink);
    }

    @Override
    public void setFailure(Throwable failure) {
        ResultSetter resultSetter = (ResultSetter) this.target;
        resultSetter.setFailure(failure);
    }

    /**
     * 保存结果设置器，只能设置一次。
     */
    @Override
    public Object setCallback(ResultSetter callback) {
        // Kind 4 treats the target as a FutureChain, and every other kind treats it as a
        // ListFuture. In both cases the state check fails if a completer is already present, so it
        // is never overwritten. The returned label is built from the chain itself for kind 4 and
        // from this adapter otherwise.
        switch (kind) {
            case 4: {
                final FutureChain futureChain = (FutureChain) target;
                StateChecks.check("The result can only set once!", futureChain.completer == null);
                futureChain.completer = callback;
                return "FutureChain[" + futureChain + "]";
            }
            default: {
                ListFuture listFuture = (ListFuture) target;
                StateChecks.check("The result can only set once!", listFuture.completer == null);
                listFuture.completer = callback;
                return "ListFuture[" + this + "]";
            }
        }
    }

    @Override
    public Future apply(Object input) {
        final Transformer function = (Transformer) target;
        final Object output = function.apply(input);
        return Futures.immediateValue(output);
    }

    @Override
    public CameraConfig getConfig() {
        return (CameraConfig) target;
    }

    /**
     * Decodes the whole buffer with a HeaderListener bound to this adapter. An IOException is
     * logged and becomes a null bitmap, so callers must check for null.
     */
    public Bitmap decodeImage(ByteBuffer buffer, DecodeOptions options) {
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
        try {
            return ImageDecoder.decodeBitmap(source, new HeaderListener(this));
        } catch (IOException e) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            return null;
        }
    }

    @Override
    public org.slf4j.helpers.c_2 createLogger(LogSpec spec) {
        // Delegates logger creation to the Transport target.
        final Transport session = (Transport) target;
        return session.createLogger(spec);
    }

    @Override
    public void register(String channelName, Callback callback, org.slf4j.helpers.c_2 logger) {
        final Transport session = (Transport) target;
        session.register(channelName, callback, logger);
    }

    @Override
    public void onSuccess(Object objectValue) {
        // Kind 0 ignores the value and cancels the task of the TaskCompletionSource reached
        // through another adapter. Kind 1 releases the latch. Other kinds pass the value to the
        // ResultSetter, and if setResult throws, that throwable is reported through setFailure
        // instead of escaping to the task that invoked this listener.
        switch (kind) {
            case 0: {
                final Void ignored = (Void) objectValue;

                // There are two hops here: this.target is the owner adapter built by
                // TaskCompletionSource, and that owner's target is the source itself.
                final CallbackAdapter adapter = (CallbackAdapter) this.target;
                final TaskCompletionSource completionSource = (TaskCompletionSource) adapter.target;
                completionSource.task.setCanceled();
                return;
            }

            case 1: {
                ((CountDownLatch) this.target).countDown();
                return;
            }

            default: {
                final ResultSetter setter = (ResultSetter) this.target;
                try {
                    setter.setResult(objectValue);
                } catch (Throwable failure) {
                    setter.setFailure(failure);
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The exception is ignored and only the latch is released. A waiter therefore wakes the
        // same way for success, failure or cancellation and cannot tell from the latch which one
        // happened.
        final CountDownLatch latch = (CountDownLatch) this.target;
        latch.countDown();
    }

    @Override
    public void onCanceled() {
        final CountDownLatch latch = (CountDownLatch) this.target;
        latch.countDown();
    }

    /**
     * A plain read of the holder, which compareAndSetValue may replace right afterwards.
     */
    public Versioned getCurrentValue() {
        final AtomicValue atomicUpdate = (AtomicValue) this.target;
        return (Versioned) atomicUpdate.get();
    }

    /**
     * An optimistic loop that reads the state, picks a replacement and retries compareAndSet until
     * no other thread changed the holder in between. Empty or sentinel states take the update
     * outright. A RepositoryResult yields only to a strictly higher version: at version 3, an
     * update of version 3 is dropped and one of version 4 wins. A Pending state is kept. Any other
     * state calls Checks.fail and returns without writing.
     */
    public void compareAndSetValue(Versioned updatedValue) {
        final AtomicValue atomicUpdate = (AtomicValue) this.target;

        Object expectValue;
        Object newValue;
        do {
            Object present = atomicUpdate.get();
            expectValue = present;

            final Versioned presentValue = (Versioned) present;
            if (presentValue instanceof Empty
                    || Compare.equal(presentValue, Markers.SENTINEL)) {
                newValue = updatedValue;
            }
            // 只接受版本更高的值
            else if (presentValue instanceof RepositoryResult) {
                newValue = updatedValue.version > presentValue.version ? updatedValue : presentValue;
            } else if (presentValue instanceof Pending) { // 保留当前值
                newValue = presentValue;
            }
            // 其他状态非法
            else {
                Checks.fail();
                return;
            }

            Message INITIAL = Buffers.EMPTY;
            if (expectValue == null) {
                expectValue = INITIAL;
            }
            if (newValue == null) {
                newValue = INITIAL;
            }
        }
        while (!atomicUpdate.compareAndSet(expectValue, newValue));
    }

    /**
     * Returns null both when no map is set and when the map throws NullPointerException or
     * IllegalArgumentException, which is logged as a warning. Otherwise each int is boxed in
     * order, e.g. {1, 2} becomes Integer[]{1, 2}.
     */
    public Integer[] getSupportedOutputFormats() {
        StreamConfigurationMap obj = (StreamConfigurationMap) target;
        int [] formats;
        try {
            formats = obj != null ? obj.getOutputFormats() : null;
        } catch (NullPointerException | IllegalArgumentException e) {
            ProtocolLogger.warn("StreamConfigurationMapCompatBaseImpl", "Failed to get output formats from StreamConfigurationMap", e);
            formats = null;
        }
        if (formats == null) {
            return null;
        }
        Integer[] formatsBoxed = new Integer[formats.length];
        for (int i = 0, length = formats.length; i < length; i++) {
            formatsBoxed[i] = formats[i];
        }
        return formatsBoxed;
    }

    /**
     * Returns 0 when no map is set, so zero can mean either no map or a zero duration. Exceptions
     * from the map are not caught here.
     */
    public long getOutputMinFrameDuration(int format, Size size) {
        StreamConfigurationMap obj = (StreamConfigurationMap) target;
        return obj != null ? obj.getOutputMinFrameDuration(format, size) : 0L;
    }

    /**
     * Returns null when no map is set.
     */
    public Size[] getOutputSizes(int format) {
        StreamConfigurationMap obj = (StreamConfigurationMap) target;
        return obj != null ? obj.getOutputSizes(format) : null;
    }

    /**
     * Behaves like register with a null logger.
     */
    @Override
    public void registerCallback(String type, Callback callback) {
        Transport session = (Transport) target;
        session.register(type, callback, null);
    }

    @Override
    public void writeFrame(String channel, ByteBuffer buffer, Options options) {
        final Transport session = (Transport) target;
        session.writeFrame(channel, buffer, options);
    }

    @Override
    public void writeBuffer(String type, ByteBuffer buffer) {
        // Behaves like writeFrame with null options.
        Transport session = (Transport) target;
        session.writeFrame(type, buffer, null);
    }

    public void setPaymentRequestEnabled2(boolean enabled) {
        // Passes the setting straight to the WebSettings boundary target, as setWebauthnSupport2
        // does.
        final WebSettingsBoundaryInterface endpoint = (WebSettingsBoundaryInterface) target;
        endpoint.setPaymentRequestEnabled(enabled);
    }

    public void setWebauthnSupport2(int option) {
        final WebSettingsBoundaryInterface endpoint = (WebSettingsBoundaryInterface) target;
        endpoint.setWebauthnSupport(option);
    }

    @Override
    public String[] getSupportedFeatures() {
        final WebViewProviderFactoryBoundaryInterface endpoint = (WebViewProviderFactoryBoundaryInterface) target;
        return endpoint.getSupportedFeatures();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        final WebViewProviderFactoryBoundaryInterface endpoint = (WebViewProviderFactoryBoundaryInterface) target;
        // The factory hands back an untyped object, which ProxyFactory.create turns into the
        // boundary interface type. getWebkitToCompatConverter does the same.
        final Object object = endpoint.getStatics();
        return (StaticsBoundaryInterface) ProxyFactory.create(StaticsBoundaryInterface.class, object);
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        final WebViewProviderFactoryBoundaryInterface endpoint = (WebViewProviderFactoryBoundaryInterface) target;
        final Object object = endpoint.getWebkitToCompatConverter();
        return (WebkitToCompatConverterBoundaryInterface) ProxyFactory.create(WebkitToCompatConverterBoundaryInterface.class, object);
    }

    @Override
    public Object collect(Flow downstream, Continuation<Object> continuation) {
        final RegexMatch publisher = (RegexMatch) target;
        final Object collectResult = publisher.collect(new ProducerBridge(downstream, 2), continuation);
        if (collectResult == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collectResult;
        }
        return Unit.INSTANCE;
    }
}
