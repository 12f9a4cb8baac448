package app.connection

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Collector block run for a [DeviceSession]. [variant] picks the flow:
 * 0 collects the source's state, 1 its events, and 2 the current subscription's updates.
 */
internal class CollectorCoroutine(
    private val session: DeviceSession,
    private val variant: Int,
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Any variant besides 0 and 1 takes the subscription branch.
        when (variant) {
            0 -> session.source.state.collect(ConnectionCollector(session, 0))
            1 -> session.source.events.collect(ConnectionCollector(session, 1))
            else -> {
                // ConnectionStateHandler is given this ref cell itself, not only the handler value read
                // below.
                val handlerRef = Ref.ObjectRef<DeviceController?>()
                val subscription: Subscription?
                val handler: DeviceController?
                // Read the subscription and its handler together under the session's lock
                synchronized(session.stateLock) {
                    subscription = session.subscription
                    handlerRef.element = session.handler
                    handler = handlerRef.element
                }
                // With no subscription or handler set at read time, nothing is collected and the
                // block returns at once.
                if (subscription != null && handler != null) {
                    subscription.updates.collect(ConnectionStateHandler(1, handlerRef, session))
                }
            }
        }
    }
}
