/*
 * Runs one of several coroutine bodies picked by kind: a selector loop, a TLS handshake reader, a
 * TLS record writer, camera request and configuration calls, camera opening, and a block run under
 * a lock. Each constructor fixes a kind and stores its arguments in receiver, first, second and
 * third. The slot a constructor fills must match the cast its branch in invoke makes. The
 * handshake reader, the record writer and the lock branch also take their channel, actor or Scope
 * from the argument passed to invoke.
 */
package app.tls

import android.util.Log
import app.callbacks.OpenCallback
import app.camera.CameraController
import app.camera.CameraRequester
import app.camera.RequestTemplate
import app.camera2.RequestListener
import app.channels.ChannelActor
import app.channels.ChannelIterator
import app.channels.ClosedSendException
import app.channels.DelegatingChannel
import app.device.CameraOpener
import app.device.DeviceOpened
import app.device.OpenConfig
import app.device.OpenedDevice
import app.filters.StatePredicate
import app.flows.Streams
import app.ids.CameraIds
import app.io.ByteSources
import app.io.PacketBuffer
import app.jobs.JobCore
import app.jobs.Scope
import app.jobs.Scopes
import app.locks.LockHandle
import app.locks.SimpleLock
import app.packets.Packets
import app.protocol.CoroutineStarts
import app.protocol.TlsFrames
import app.steps.LockSteps
import app.sync.LockHolder
import app.tls.session.TlsHandshake
import app.tls.session.TlsHandshakeType
import app.tls.session.TlsRecordType
import app.tls.session.TlsSession
import app.tls.session.codeTable
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.core.build
import io.ktor.utils.io.core.copy
import io.ktor.utils.io.core.writePacket
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Several suspend blocks share this class; [kind] selects the block and the
// captured values are kept in [receiver], [first], [second] and [third].
class TlsContinuation private constructor(
    private val kind: Int,
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Kind 6: the template lands in first and the parameters in second, the order branch 6 casts
     * them back in.
     */
    constructor(requester: CameraRequester, template: RequestTemplate, parameters: Map<*, *>, listener: RequestListener) :
        this(6, requester, template, parameters, listener)

    /**
     * The caller supplies the kind; branches 3 and 4 read first, second and third as a parameter
     * map, a template and a listener, while branch 5 reads them as three lists.
     */
    constructor(controller: CameraController, first: Any?, second: Any?, third: Any?, kind: Int) :
        this(kind, controller, first, second, third)

    /**
     * Kind 2, the record writer: the session goes to second and the output channel to third.
     */
    constructor(session: TlsSession, output: ByteWriteChannel) :
        this(2, null, null, session, output)

    /**
     * Kind 8 has no branch of its own and falls into the lock branch under else.
     */
    constructor(lockHolder: LockHolder, block: suspend Scope.() -> Any?) :
        this(8, null, null, lockHolder, block)

    /**
     * Kind 7 opens a camera, with opener, id and config in first, second and third.
     */
    constructor(opener: CameraOpener, cameraId: String, config: OpenConfig) :
        this(7, null, opener, cameraId, config)

    /**
     * Only third holds a value here, so the chosen kind must read nothing but third and the invoke
     * argument; receiver, first and second stay null.
     */
    constructor(scope: Scope, kind: Int) :
        this(kind, null, null, null, scope)

    override suspend fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                val manager = third as SelectorManager
                // The new selector is set on the manager before processing and cleared again in
                // finally.
                val selector = manager.provider.openSelector() ?: error("openSelector() = null")
                SelectorManager.setSelector(manager, selector)
                selector.use {
                    try {
                        // If process throws, the catch block runs and then finally runs as well,
                        // so the closing steps happen twice and suspensions are cancelled first
                        // with the cause and then with null.
                        SelectorManager.process(manager, manager.selectionQueue, selector)
                    } catch (cause: Throwable) {
                        SelectorManager.markClosed(manager)
                        manager.selectionQueue.close()
                        SelectorManager.cancelAllSuspensions(selector, cause)
                    } finally {
                        SelectorManager.markClosed(manager)
                        manager.selectionQueue.close()
                        SelectorManager.setSelector(manager, null)
                        SelectorManager.cancelAllSuspensions(selector, null)
                    }
                    // After finally has closed the queue, whatever is still queued is drained
                    // while the selector is still open inside use, and each waiter gets a
                    // ClosedSendException.
                    while (true) {
                        val selectable = manager.selectionQueue.removeFirstOrNull() ?: break
                        SelectorManager.cancelSuspensions(
                            selectable,
                            ClosedSendException("Failed to apply interest: selector closed"),
                        )
                    }
                }
                return Unit
            }
            1 -> {
                val session = third as TlsSession
                val producer = scope as DelegatingChannel
                records@ while (true) {
                    // One record may carry several handshake messages, and each message is read
                    // only from the current record's packet, so the inner loops come back here
                    // when that packet runs dry.
                    val record = session.input.channel.receive()
                    val packet = record.packet
                    if (record.type != TlsRecordType.Handshake) {
                        packet.close()
                        throw IllegalStateException("TLS handshake expected, got ${record.type}")
                    }
                    while (true) {
                        var handshake: TlsHandshake
                        // HelloRequest messages are skipped.
                        do {
                            if (packet.exhausted()) continue@records
                            handshake = TlsHandshake()
                            handshake.type = TlsHandshakeType.HelloRequest
                            handshake.packet = Packets.EMPTY
                            // The four-byte header holds the type code in its top byte and the
                            // body length in the low 24 bits; for header 0x01000026 the code is 1
                            // and the body is 38 bytes.
                            val header = packet.readInt()
                            val typeCode = header ushr 24
                            val type = if (typeCode >= 0 && typeCode < 256) {
                                TlsHandshakeType.codeTable()[typeCode]
                            } else {
                                null
                            }
                            if (type == null) {
                                // An unknown type code ends the reader with IllegalArgumentException.
                                androidx.lifecycle.h_2.q("Invalid TLS handshake type code: $typeCode")
                                return null
                            }
                            handshake.type = type
                            val body = PacketBuffer()
                            Packets.append(body, ByteSources.readPacket(packet, header and 0xffffff))
                            handshake.packet = body
                        } while (handshake.type == TlsHandshakeType.HelloRequest)

                        // Every message except Finished is re-framed with its header and appended
                        // to session.handshakeBuffer; Finished is forwarded without being
                        // appended.
                        if (handshake.type != TlsHandshakeType.Finished) {
                            val buffer = session.handshakeBuffer
                            check(handshake.type != TlsHandshakeType.HelloRequest)
                            val frame = PacketBuffer()
                            TlsFrames.writeHandshakeHeader(
                                frame,
                                handshake.type,
                                Packets.remaining(handshake.packet).toInt(),
                            )
                            if (Packets.remaining(handshake.packet) > 0L) {
                                // copy() leaves the handshake's own packet unread for the consumer
                                // that receives it below.
                                frame.writePacket(handshake.packet.copy())
                            }
                            // The append runs under the buffer's monitor, so other code locking
                            // the same buffer can't interleave its writes with this frame.
                            synchronized(buffer) {
                                if (!frame.exhausted()) {
                                    buffer.writePacket(frame.build())
                                }
                            }
                        }
                        producer.channel.send(handshake)
                        // Finished ends the reader: the rest of the record is closed unread and no
                        // later records are received.
                        if (handshake.type == TlsHandshakeType.Finished) {
                            packet.close()
                            return Unit
                        }
                    }
                }
            }
            2 -> {
                val session = second as TlsSession
                val output = third as ByteWriteChannel
                val actor = scope as ChannelActor
                val iterator = ChannelIterator(actor.channel)
                // Runs until the actor's channel is closed and drained, handling records one at a
                // time in arrival order.
                while (iterator.hasNext()) {
                    val record = iterator.next()
                    try {
                        // encoded is picked before the flag flips, so the ChangeCipherSpec record
                        // itself goes out unencrypted and only the records after it pass through
                        // the cipher.
                        val encoded = if (session.useCipher) session.cipher.value.encrypt(record) else record
                        if (record.type == TlsRecordType.ChangeCipherSpec) {
                            session.useCipher = true
                        }
                        TlsFrames.writeRecord(output, encoded)
                    } catch (cause: Throwable) {
                        // A failure in encrypting or writing closes the actor's channel with that
                        // cause and ends the writer.
                        actor.channel.close(cause)
                        return Unit
                    }
                }
                return Unit
            }
            // Kinds 3 and 5 return the job's result, while kind 4 only joins its job and returns
            // what join gives.
            3 -> return (
                CameraController.processorOf(receiver as CameraController)
                    .applyAsync(first as Map<*, *>, second as RequestTemplate, third as RequestListener) as JobCore
                ).awaitResult()
            4 -> return CameraController.processorOf(receiver as CameraController)
                .updateAsync(first as Map<*, *>, second as RequestTemplate, third as RequestListener)
                .join()
            5 -> return (
                CameraController.processorOf(receiver as CameraController)
                    .configureAsync(first as List<*>, second as List<*>, third as List<*>) as JobCore
                ).awaitResult()
            6 -> {
                val job = CameraRequester.submit(
                    receiver as CameraRequester,
                    first as RequestTemplate,
                    second as Map<*, *>,
                    third as RequestListener,
                )
                // Waits for the submitted request's job to finish, then returns Unit whatever that
                // job produced.
                job.join()
                return Unit
            }
            7 -> {
                val cameraId = second as String
                val attempt = (first as CameraOpener).open(cameraId, third as OpenConfig, OpenCallback(9))
                val device = attempt.device
                // A null device means the open call failed at once; otherwise the branch waits on
                // the device's state stream for the first state the predicate accepts.
                if (device == null) {
                    Log.e("CXCP", "Failed to open ${CameraIds.describe(cameraId)}!")
                    return OpenedDevice(null, null)
                }
                val state = Streams.first(device.states, StatePredicate(2, null, 4))
                // Only a DeviceOpened state counts as success; any other accepted state yields the
                // same empty OpenedDevice as an early failure.
                if (state is DeviceOpened) {
                    Log.i("CXCP", "${CameraIds.describe(cameraId)} opened successfully.")
                    return OpenedDevice(state.camera, device)
                }
                Log.e("CXCP", "Failed to open ${CameraIds.describe(cameraId)}!")
                return OpenedDevice(null, null)
            }
            else -> {
                // Fails at once if the scope is already cancelled, before the lock is requested.
                Scopes.ensureActive((scope as Scope).coroutineContext)
                val lock = (second as LockHolder).lock as SimpleLock
                @Suppress("UNCHECKED_CAST")
                val block = third as suspend Scope.() -> Any?
                // Acquires the lock, always suspending once before going on.
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    if (CoroutineStarts.startUninterceptedOrReturn(LockSteps.acquire, lock, continuation) !== COROUTINE_SUSPENDED) {
                        // When acquire finishes without suspending, the continuation is resumed
                        // through its interceptor, so the block still goes on from its dispatcher
                        // rather than inline in this call.
                        CoroutineStarts.intercepted(continuation).resumeWith(Result.success(Unit))
                    }
                    COROUTINE_SUSPENDED
                }
                try {
                    // The block's result is dropped, and the lock is released in finally even when
                    // the block throws or is cancelled.
                    Scopes.runScoped(block)
                } finally {
                    LockHandle.unlock(lock)
                }
                return Unit
            }
        }
    }
}
