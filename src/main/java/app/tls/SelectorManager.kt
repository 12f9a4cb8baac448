/*
 * Implements ktor's selector for the app's sockets: a coroutine calling select suspends until the
 * NIO selector reports that interest ready. select stores the continuation on the selectable,
 * queues the selectable and wakes both the blocked selector and the conflated interests channel.
 * process, the launched loop, registers or updates the queued keys, waits in select or on the
 * channel, and resumes the continuation of each fired interest. notifyClosed and close end pending
 * continuations with an exception; the loop stops once closed is set.
 */
package app.tls

import app.channels.ClosedSendException
import io.ktor.network.selector.SelectInterest
import io.ktor.network.selector.Selectable
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.nio.channels.ClosedChannelException
import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider
import java.util.ArrayDeque
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

typealias SocketScope = SelectorManager

/**
 * The sockets' selector: interests published by select() are queued and applied by the loop that
 * TlsContinuation kind 0 runs, which resumes the waiting selectables when their keys fire.
 */
class SelectorManager(dispatcher: CoroutineContext) : io.ktor.network.selector.SelectorManager {
    override val coroutineContext: CoroutineContext = dispatcher + CoroutineName("selector")
    override val provider: SelectorProvider = SelectorProvider.provider()

    @JvmField
    val selectionQueue = SelectionQueue()

    @Volatile
    private var selectorRef: Selector? = null

    @Volatile
    private var closed = false

    // Signalled when an interest is queued and closed with the manager: the loop waits on it while
    // it has no key.
    private val interests = Channel<Unit>(Channel.CONFLATED)

    init {
        launch { TlsContinuation(this@SelectorManager, 0).invoke(this) }
    }

    override suspend fun select(selectable: Selectable, interest: SelectInterest) {
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { selectable.suspensions.removeSuspension(interest) }
            // Stored before queuing so the loop always finds a continuation to resume when the key
            // fires; a cancellation removes it again.
            selectable.suspensions.addSuspension(interest, continuation)
            if (!continuation.isCancelled) {
                // Both signals are needed: wakeup frees a loop blocked in selector.select(), and
                // the channel frees one suspended because no key was registered yet.
                if (selectionQueue.addLast(selectable)) {
                    selectorRef?.wakeup()
                    interests.trySend(Unit)
                } else {
                    // The queue refuses selectables once close has run, so the waiter fails at
                    // once instead of never being resumed.
                    cancelSuspensions(selectable, ClosedSendException("Failed to apply interest: selector closed"))
                }
            }
        }
    }

    override fun notifyClosed(selectable: Selectable) {
        cancelSuspensions(selectable, ClosedChannelException())
        // With no selector yet nothing can be registered, so only the waiters are failed.
        val selector = selectorRef ?: return
        selectable.channel.keyFor(selector)?.cancel()
        // Wakes the loop so the canceled key is dropped from the selector on its next select.
        selector.wakeup()
    }

    override fun close() {
        // The flag ends the loop, closing the queue refuses new interests, closing the channel
        // frees a loop suspended with no keys, and wakeup frees one blocked in select.
        closed = true
        selectionQueue.close()
        interests.close()
        selectorRef?.wakeup()
    }

    /**
     * Synchronized because select adds from the callers' threads while the loop drains on the
     * selector's context.
     */
    class SelectionQueue {
        private val items = ArrayDeque<Selectable>()
        private var closed = false

        @Synchronized
        fun addLast(selectable: Selectable): Boolean {
            if (closed) return false
            items.addLast(selectable)
            return true
        }

        @Synchronized
        fun removeFirstOrNull(): Selectable? = items.pollFirst()

        @Synchronized
        fun close() {
            closed = true
        }
    }

    companion object {
        @JvmStatic
        fun setSelector(manager: SelectorManager, selector: Selector?) {
            // select, notifyClosed and close skip the wakeup while this is null.
            manager.selectorRef = selector
        }

        @JvmStatic
        fun markClosed(manager: SelectorManager) {
            manager.closed = true
        }

        // Blocks in select() until a key fires or wakeup() is called for a new interest or close;
        // with no key it suspends until an interest is queued or the manager closes.
        @JvmStatic
        suspend fun process(manager: SelectorManager, queue: SelectionQueue, selector: Selector) {
            while (!manager.closed) {
                while (true) {
                    // Drains every queued interest before selecting, so keys reflect the latest
                    // published interests.
                    val selectable = queue.removeFirstOrNull() ?: break
                    try {
                        val key = selectable.channel.keyFor(selector)
                        if (key == null) {
                            // The selectable is attached to the key, which is how the loop and
                            // cancelAllSuspensions find it again.
                            selectable.channel.register(selector, selectable.interestedOps, selectable)
                        } else {
                            key.interestOps(selectable.interestedOps)
                        }
                    } catch (cause: Throwable) {
                        cancelSuspensions(selectable, cause)
                    }
                }
                if (selector.keys().isEmpty()) {
                    // Returns on a signal or once the channel is closed; the loop then re-checks
                    // closed and the queue.
                    manager.interests.receiveCatching()
                    continue
                }
                // Zero means a wakeup without ready keys, usually a newly queued interest, so the
                // loop goes back to drain the queue.
                if (selector.select() == 0) continue
                val selected = selector.selectedKeys()
                for (key in selected) {
                    val selectable = key.attachment() as Selectable
                    try {
                        val ready = key.readyOps()
                        // A fired interest is taken off the key until it is published again.
                        key.interestOps(key.interestOps() and ready.inv())
                        // With interests READ|WRITE (1|4 = 5) and only READ ready, the key keeps 5
                        // and not 1 = 4, and only the READ waiter is resumed.
                        for (interest in SelectInterest.entries) {
                            if (ready and interest.flag != 0) {
                                selectable.suspensions.removeSuspension(interest)?.resume(Unit)
                            }
                        }
                    } catch (cause: Throwable) {
                        // A failing key, for example one already canceled, is dropped and every
                        // waiter of its selectable is failed.
                        key.cancel()
                        cancelSuspensions(selectable, cause)
                    }
                }
                // NIO never removes handled keys from the selected set itself; left there, they
                // would be handled again on the next round.
                selected.clear()
            }
        }

        @JvmStatic
        fun cancelAllSuspensions(selector: Selector, cause: Throwable?) {
            for (key in selector.keys()) {
                val selectable = key.attachment() as? Selectable ?: continue
                // A null cause becomes a CancellationException, so every waiter still ends with an
                // exception.
                cancelSuspensions(selectable, cause ?: CancellationException("Closed selector"))
                key.cancel()
            }
        }

        @JvmStatic
        fun cancelSuspensions(selectable: Selectable, cause: Throwable) {
            for (interest in SelectInterest.entries) {
                selectable.suspensions.removeSuspension(interest)?.resumeWithException(cause)
            }
        }
    }
}
