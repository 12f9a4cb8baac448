/*
 * Keeps one of several unrelated states in four untyped fields, and the constructor that built the
 * object decides what those fields mean. The states are EGL display, context and surface setup, a
 * camera preview bound to a surface target, an emoji codepoint table, text span building, store
 * initialisation, task shutdown and message channel sending. Each method casts the fields to the
 * types its matching constructor stored, so a method called on a holder built by another
 * constructor fails at its first cast. The EGL methods share an AtomicBoolean ready flag: initEgl
 * must run before makeCurrent and swapBuffers, and releaseEgl resets the fields and the flag so
 * initEgl can run again. In the preview role, start, setSurface and stop share the renderer kept
 * in display, and a non-null renderer marks the started state.
 */
package app.render

import android.content.Context
import android.graphics.Typeface
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.Surface
import app.callback.SessionCallbacks
import app.common.ValueSource
import app.control.ControlSession
import app.control.ControlState
import app.core.PolicyDao
import app.diagnostics.Checks
import app.emoji.EmojiCache
import app.emoji.EmojiMetadata
import app.emojidata.EmojiTable
import app.future.FutureUtils
import app.inject.Factory
import app.loader.LibraryLoader
import app.pipeline.PipelineSpec
import camera.preview.PreviewView
import app.protocol.MessageChannel
import app.protocol.MessageCodec
import app.protocol.MessageHandler
import app.protocol.MessageReply
import app.protocol.MessageReplyAdapter
import app.provider.ProviderOf
import app.regex.RegexMatch
import app.store.InitTasksBlock
import app.store.Store
import app.store.StoreState
import app.sync.CompletionSignal
import app.sync.RunLock
import app.task.TaskGroup
import app.task.TaskRunnable
import app.task.TaskSink
import app.transport.TransportStore
import app.util.Preconditions
import app.util.TaskExecutors
import app.util.Threads
import app.video.SurfaceSink
import app.video.SurfaceTarget
import app.video.SurfaceTextureRenderer
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.n_2
import io.flutter.view.p_2
import org.slf4j.helpers.c_2
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class GlSurfaceHolder : Factory, SurfaceSink {
    /**
     * The four slots change meaning with the constructor. In the EGL role handle is the
     * EGLContext, surfaceHandle the EGLSurface, display the EGLDisplay and listener the ready
     * flag, while in the preview role handle is the PreviewView and display the running renderer.
     */
    @JvmField
    var handle: Any? = null
    @JvmField
    var surfaceHandle: Any? = null
    @JvmField
    var display: Any? = null
    @JvmField
    var listener: Any? = null

    /**
     * Stores the four values in order; get builds holders through it, and the message methods
     * expect a channel, a channel name, a codec and an optional last value in these slots.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.handle = first
        this.surfaceHandle = second
        this.display = third
        this.listener = fourth
    }

    /**
     * In the preview role display and listener stay null until start, so setSurface does nothing
     * before start.
     */
    constructor(previewView: PreviewView, provider: ValueSource?) {
        this.handle = previewView
        this.surfaceHandle = provider
    }

    constructor(pipelineSpec: PipelineSpec, controlState: ControlState, controlSession: ControlSession, sessionCallbacks: SessionCallbacks) {
        this.handle = pipelineSpec
        this.surfaceHandle = controlState
        this.display = controlSession
        this.listener = sessionCallbacks
    }

    // Kind 8 holds the EGL state, any other kind the library loader state
    constructor(kind: Int) {
        when (kind) {
            8 -> {
                // These EGL_NO_* sentinels let releaseEgl detect an uninitialised or released
                // holder by comparing display to EGL_NO_DISPLAY.
                this.handle = EGL14.EGL_NO_CONTEXT
                this.surfaceHandle = EGL14.EGL_NO_SURFACE
                this.display = EGL14.EGL_NO_DISPLAY
                this.listener = AtomicBoolean(false)
            }
            else -> {
                val libraryLoader = LibraryLoader(7)
                val libraryLoader2 = LibraryLoader(6)
                this.handle = HashSet<Any?>()
                this.surfaceHandle = libraryLoader
                this.display = libraryLoader2
            }
        }
    }

    /**
     * Leaves all four slots null.
     */
    constructor()

    constructor(typeface: Typeface, emojiTable: EmojiTable) {
        this.listener = typeface
        this.handle = emojiTable
        this.display = EmojiCache(1024)
        // Length of the metadata vector stored at field offset 6
        val listOffset = emojiTable.offset(6)
        val listLength: Int
        if (listOffset != 0) {
            // A field offset of 0 means the vector is absent, which gives a length of 0. Otherwise
            // the int at the field is a relative offset to the vector, whose first int is its
            // length; with offset 10 and position 100, the int at 110, say 20, puts the length at
            // 130.
            val vectorPosition = listOffset + emojiTable.position
            val vectorStart = (emojiTable.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            listLength = (emojiTable.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            listLength = 0
        }
        this.surfaceHandle = CharArray(listLength * 2)
        // The same vector length is read again to bound the loop, so the array always has room for
        // every entry.
        val countOffset = emojiTable.offset(6)
        val entryCount: Int
        if (countOffset != 0) {
            val vectorPosition = countOffset + emojiTable.position
            val vectorStart = (emojiTable.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            entryCount = (emojiTable.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            entryCount = 0
        }
        for (index in 0 until entryCount) {
            val emojiMetadata = EmojiMetadata(this, index)
            val codepointItem = emojiMetadata.metadataItem()
            val codepointOffset = codepointItem.offset(4)
            // A missing codepoint field writes codepoint 0.
            Character.toChars(
                if (codepointOffset != 0) (codepointItem.buffer as ByteBuffer).getInt(codepointOffset + codepointItem.position) else 0,
                this.surfaceHandle as CharArray,
                index * 2
            )
            // Length of the codepoints vector stored at field offset 16
            val lengthItem = emojiMetadata.metadataItem()
            val lengthOffset = lengthItem.offset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorPosition = lengthOffset + lengthItem.position
                val vectorStart = (lengthItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // Rejects an empty codepoints vector; because the same field is read again below, this
            // also keeps endLength - 1 at 0 or above.
            Preconditions.checkArgument("invalid metadata codepoint length", codepointsLength > 0)
            val emojiCache = this.display as EmojiCache
            val endItem = emojiMetadata.metadataItem()
            val endOffset = endItem.offset(16)
            val endLength: Int
            if (endOffset != 0) {
                val vectorPosition = endOffset + endItem.position
                val vectorStart = (endItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                endLength = (endItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            // Stored with 0 and the last index of the codepoints vector, for example 0 and 2 for a
            // vector of length 3.
            emojiCache.put(emojiMetadata, 0, endLength - 1)
        }
    }

    override fun setSurface(surface: Surface?) {
        // Forwards the surface only while started; before start or after stop the call is dropped.
        if ((this.display as SurfaceTextureRenderer?) != null) {
            val surfaceTarget = this.listener as SurfaceTarget?
            surfaceTarget?.setSurface(surface)
        }
    }

    override fun release() {
        // After stop the target is null, so nothing is released.
        val surfaceTarget = this.listener as SurfaceTarget?
        surfaceTarget?.release()
    }

    fun buildSpannable(): SpannableString? {
        if ((this.handle as String?) == null) {
            return null
        }
        val spannableString = SpannableString(this.handle as String)
        val list = this.surfaceHandle as List<*>?
        if (list != null) {
            for (item in list) {
                val textRange = item as p_2
                val iOrdinal = textRange.c.ordinal
                // Ordinal 0 adds a verbatim TtsSpan, and ordinal 1 adds a LocaleSpan built from
                // the item after a cast to n_2; any other ordinal adds no span.
                if (iOrdinal == 0) {
                    spannableString.setSpan(TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(), textRange.a, textRange.b, 0)
                } else if (iOrdinal == 1) {
                    spannableString.setSpan(LocaleSpan(Locale.forLanguageTag((textRange as n_2).d)), textRange.a, textRange.b, 0)
                }
            }
        }
        // A non-empty listener string becomes a URLSpan over the whole text; an empty or null one
        // adds nothing.
        val str = this.listener as String?
        if (str != null && str.length != 0) {
            spannableString.setSpan(URLSpan(this.listener as String), 0, (this.handle as String).length, 0)
        }
        // A non-empty display string is a language tag applied as a LocaleSpan across the whole
        // text, on top of any per-item locale spans.
        val str2 = this.display as String?
        if (str2 != null && str2.length != 0) {
            spannableString.setSpan(LocaleSpan(Locale.forLanguageTag(this.display as String)), 0, (this.handle as String).length, 0)
        }
        return spannableString
    }

    suspend fun processAsync() {
        val store = this.listener as Store
        val tasks = this.display as List<*>?
        val state: StoreState
        // With no tasks the data is read directly; otherwise the init tasks run through
        // InitTasksBlock under the store coordinator's lock.
        if (tasks == null || tasks.isEmpty()) {
            state = Store.readData(store, false) as StoreState
        } else {
            state = store.coordinator().lock(InitTasksBlock(store, this, null)) as StoreState
        }
        (this.listener as Store).cache.update(state)
    }

    suspend fun runSuspend() {
        // Once the signal is done, the call returns without taking the lock.
        if ((this.surfaceHandle as CompletionSignal).isDone()) {
            return
        }
        val runLock = this.handle as RunLock
        runLock.lock()
        try {
            // Checked again under the lock, so callers queued on the lock run processAsync only
            // once.
            if (!(this.surfaceHandle as CompletionSignal).isDone()) {
                // The signal completes only after processAsync returns, so if it throws the signal
                // stays undone and a later call retries.
                processAsync()
                (this.surfaceHandle as CompletionSignal).complete(Unit)
            }
        } catch (th: Throwable) {
            // Unlocks before rethrowing so a later call can take the lock.
            runLock.unlock(null)
            throw th
        }
        runLock.unlock(null)
    }

    fun flushTasks() {
        // Main thread required; the listeners added below also run there through the main-thread
        // executor.
        Threads.checkMainThread()
        val policyDao = this.surfaceHandle as PolicyDao
        Threads.checkMainThread()
        // The group and the first payload must be set, and a null one throws here.
        val taskGroup = (policyDao.handle as TaskGroup?)!!
        val taskPayload = (policyDao.surfaceHandle as TaskPayload?)!!
        val taskPayload2 = policyDao.display as TaskPayload?
        val primaryHandle = taskGroup.primary!!
        // Each handle is closed, and then a TaskRunnable with its payload and index 0, 1 or 2 is
        // added as a listener to that handle's termination future.
        primaryHandle.close()
        val primaryHandle2 = taskGroup.primary!!
        FutureUtils.detached(primaryHandle2.terminationFuture).addListener(TaskRunnable(taskPayload, 0), TaskExecutors.mainThread())
        // The auxiliary handle is optional, and its runnable gets no payload.
        val auxiliaryHandle = taskGroup.auxiliary
        if (auxiliaryHandle != null) {
            auxiliaryHandle.close()
            FutureUtils.detached(taskGroup.auxiliary!!.terminationFuture).addListener(TaskRunnable(null, 1), TaskExecutors.mainThread())
        }
        // The secondary handle is closed only when there is more than one output, and its runnable
        // gets the optional second payload.
        if (taskGroup.outputs.size > 1) {
            val secondaryHandle = taskGroup.secondary
            if (secondaryHandle != null) {
                secondaryHandle.close()
                FutureUtils.detached(taskGroup.secondary!!.terminationFuture).addListener(TaskRunnable(taskPayload2, 2), TaskExecutors.mainThread())
            }
        }
        this.display as TaskSink
    }

    fun initEgl(width: Int, height: Int, surface: Surface?, eGLContext: EGLContext?) {
        // The ready flag turns a second call into a logged no-op until releaseEgl clears it.
        val atomicBoolean = this.listener as AtomicBoolean
        if (atomicBoolean.get()) {
            Log.e("SurfaceManager", "already ready, ignored")
            return
        }
        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        // Failures report through Checks.fail and return without setting the flag, so a later call
        // starts over.
        if (EGL14.EGL_NO_DISPLAY === this.display) {
            Checks.fail("unable to get EGL14 display")
            return
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        val version = IntArray(2)
        if (!EGL14.eglInitialize(this.display as EGLDisplay, version, 0, version, 1)) {
            Checks.fail("unable to initialize EGL14")
            return
        }
        // 8-bit RGB, GLES2 renderable; pbuffer bit when there is no surface, recordable flag with a shared context
        val iArr = if (eGLContext == null) {
            if (surface == null) intArrayOf(12324, 8, 12323, 8, 12322, 8, 12339, 1, 12352, 4, 12344) else intArrayOf(12324, 8, 12323, 8, 12322, 8, 12352, 4, 12344)
        } else {
            if (surface == null) intArrayOf(12324, 8, 12323, 8, 12322, 8, 12339, 1, 12352, 4, 12610, 1, 12344) else intArrayOf(12324, 8, 12323, 8, 12322, 8, 12352, 4, 12610, 1, 12344)
        }
        val eGLConfigArr = arrayOfNulls<EGLConfig>(1)
        // Asks for at most one config and uses the first match.
        EGL14.eglChooseConfig(this.display as EGLDisplay, iArr, 0, eGLConfigArr, 0, 1, IntArray(1), 0)
        val eGLConfig = eGLConfigArr[0]
        val iArr2 = intArrayOf(12440, 2, 12344)
        // A non-null eGLContext shares its objects with the new context; null creates an unshared
        // one.
        this.handle = EGL14.eglCreateContext(this.display as EGLDisplay, eGLConfig, eGLContext ?: EGL14.EGL_NO_CONTEXT, iArr2, 0)
        // Without a surface an offscreen pbuffer of width by height is created. With a surface the
        // window defines the size and width and height are unused.
        if (surface == null) {
            this.surfaceHandle = EGL14.eglCreatePbufferSurface(this.display as EGLDisplay, eGLConfig, intArrayOf(12375, width, 12374, height, 12344), 0)
        } else {
            this.surfaceHandle = EGL14.eglCreateWindowSurface(this.display as EGLDisplay, eGLConfig, surface, intArrayOf(12344), 0)
        }
        // The flag is set only after the context and surface exist.
        atomicBoolean.set(true)
        Log.i("SurfaceManager", "GL initialized")
    }

    fun releaseEgl() {
        // EGL_NO_DISPLAY means never initialised or already released, so a second call only logs.
        if (EGL14.EGL_NO_DISPLAY !== this.display) {
            val display = this.display as EGLDisplay
            val eGLSurface = EGL14.EGL_NO_SURFACE
            // Unbinds first so the surface and context are not current on this thread when they
            // are destroyed.
            EGL14.eglMakeCurrent(display, eGLSurface, eGLSurface, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(this.display as EGLDisplay, this.surfaceHandle as EGLSurface)
            EGL14.eglDestroyContext(this.display as EGLDisplay, this.handle as EGLContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(this.display as EGLDisplay)
            Log.i("SurfaceManager", "GL released")
            // Resetting to the sentinels sends a repeated releaseEgl to the else branch and lets
            // initEgl start fresh.
            this.display = EGL14.EGL_NO_DISPLAY
            this.handle = EGL14.EGL_NO_CONTEXT
            this.surfaceHandle = EGL14.EGL_NO_SURFACE
        } else {
            Log.e("SurfaceManager", "GL already released")
        }
        (this.listener as AtomicBoolean).set(false)
    }

    fun makeCurrent(): Boolean {
        // Binds the same surface for drawing and reading, and returns false after logging when
        // binding fails.
        if (EGL14.eglMakeCurrent(this.display as EGLDisplay, this.surfaceHandle as EGLSurface, this.surfaceHandle as EGLSurface, this.handle as EGLContext)) {
            return true
        }
        Log.e("SurfaceManager", "eglMakeCurrent failed")
        return false
    }

    fun swapBuffers() {
        // A failed swap is only logged and the caller gets no signal.
        if (EGL14.eglSwapBuffers(this.display as EGLDisplay, this.surfaceHandle as EGLSurface)) {
            return
        }
        Log.e("SurfaceManager", "eglSwapBuffers failed")
    }

    fun start(surfaceTarget: SurfaceTarget?, width: Int, height: Int) {
        // A non-null renderer means started, so a second start throws.
        if ((this.display as SurfaceTextureRenderer?) != null) {
            error("already started")
        }
        // The target must be in place before display becomes non-null, because setSurface forwards
        // to listener from then on.
        this.listener = surfaceTarget
        // The renderer receives this holder as its SurfaceSink.
        val surfaceTextureRenderer = SurfaceTextureRenderer(this)
        surfaceTextureRenderer.videoWidth = width
        surfaceTextureRenderer.videoHeight = height
        // Attach then gets the int from the ValueSource together with this renderer.
        this.display = surfaceTextureRenderer
        (this.handle as PreviewView).attach(((this.surfaceHandle as ValueSource).value() as Number).toInt(), surfaceTextureRenderer)
    }

    fun stop() {
        // Returns at once when not started.
        val surfaceTextureRenderer = this.display as SurfaceTextureRenderer? ?: return
        // display is cleared before detach, so any setSurface call made during detach is dropped.
        this.display = null
        (this.handle as PreviewView).detach(surfaceTextureRenderer)
        this.listener = null
    }

    fun getLibraryFile(context: Context): File {
        this.surfaceHandle as LibraryLoader
        // Resolves to the platform file name for "flutter" inside the app's private "lib"
        // directory, which getDir creates if it is missing.
        return File(context.getDir("lib", 0), System.mapLibraryName("flutter"))
    }

    override fun get(): Any {
        // Each call resolves all four providers again and returns a new four-value holder, in the
        // order executor, transport store, policy dao, transport store.
        val executor = (this.handle as ProviderOf).get() as Executor
        val transportStore = (this.surfaceHandle as ProviderOf).get() as TransportStore
        val policyDao = (this.display as ProviderOf).get() as PolicyDao
        val transportStore2 = (this.listener as ProviderOf).get() as TransportStore
        return GlSurfaceHolder(executor, transportStore, policyDao, transportStore2)
    }

    fun logFormatted(format: String, vararg args: Any?) {
        // Locale.US keeps the formatting the same on every device locale; the message goes on only
        // when listener is non-null.
        val message = String.format(Locale.US, format, *args)
        val checks = this.listener as Checks?
        if (checks != null) {
            FlutterJNI.a(message)
        }
    }

    fun setHandler(messageHandler: MessageHandler?) {
        // The channel name comes from surfaceHandle, and a non-null listener selects the overload
        // that also takes it.
        val channelName = this.surfaceHandle as String
        val queue = this.listener as c_2?
        val messageChannel = this.handle as MessageChannel
        if (queue != null) {
            // A null handler is passed on as null rather than wrapped.
            messageChannel.setMessageHandler(channelName, if (messageHandler != null) RegexMatch(23, this, messageHandler) else null, queue)
        } else {
            messageChannel.setMessageHandler(channelName, if (messageHandler != null) RegexMatch(23, this, messageHandler) else null)
        }
    }

    /**
     * The codec in display encodes the message; a null reply sends without a callback, otherwise
     * the reply is wrapped in an adapter bound to this holder.
     */
    fun sendMessage(obj: Any?, messageReply: MessageReply?) {
        (this.handle as MessageChannel).send(this.surfaceHandle as String, (this.display as MessageCodec).encode(obj), if (messageReply == null) null else MessageReplyAdapter(0, this, messageReply))
    }
}
