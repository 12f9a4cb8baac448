/*
 * A single coroutine body class serves as nineteen different suspend blocks, chosen by caseId, and
 * each block is a small state machine whose saved step is label. A constructor builds a block, and
 * j copies it for a fresh run with the same caseId and state but a new completion. invoke starts
 * that copy by calling m(Unit). On each resume, m dispatches on caseId and then on label. A step
 * stores the next label before any suspending call and returns COROUTINE_SUSPENDED, so the later
 * resume re-enters at that point. The blocks include a bitrate-report loop, a socket run, a
 * shutdown of an executor and a surface manager, waits on flows, jobs and futures, and a parallel
 * shutdown of camera backends.
 */
package app.camera

import android.util.Log
import androidx.lifecycle.h_2
import app.codec.AmfCodec
import app.socket.TcpSocket
import app.camera2.TaskHandle
import b9.j_2
import app.protocol.he
import app.protocol.i0_2
import app.protocol.k0_2
import app.protocol.qa
import app.camera2.y0_2
import rtmp.f0_2
import m0.f
import app.connection.i_2
import app.connection.m1_2
import app.connection.o1_2
import app.connection.o2_2
import app.connection.p0_2
import app.connection.p1_2
import app.connection.w1_2
import app.connection.x1_2
import app.connection.z_2
import v9.a0_2
import v9.e0_2
import v9.n_2
import v9.v1_2
import y9.h0_2
import app.buffer.o_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.concurrent.ExecutorService

/** Shared body of several suspend lambdas; [caseId] selects the one that runs. */
class CameraCoroutine : j_2, (Any?, Any?) -> Any? {
    /**
     * Chooses the branch in both j and m; it is fixed per instance and copied into every instance
     * j creates.
     */
    val caseId: Int
    /**
     * The one captured object the block works on; its type depends on caseId and is recovered by
     * the casts in j and m, so a mismatched pair throws ClassCastException.
     */
    val state: Any?

    /** Resume point; for case 2 it holds the value to write. */
    var label: Int = 0

    /**
     * Builds block 13 around a function that is later called with this coroutine as its argument.
     */
    constructor(block: (Any?) -> Any?, completion: Continuation<Any?>?) : super(2, completion) {
        caseId = 13
        state = block
    }

    /**
     * General constructor for blocks whose only capture is state; the caseId passed must match the
     * type that j and m cast state to.
     */
    constructor(state: Any?, completion: Continuation<Any?>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.state = state
    }

    /**
     * Block 2 never suspends, so label is free to carry its payload; e.g. value 5 makes the block
     * call output.write(5) on the codec.
     */
    constructor(codec: AmfCodec, value: Int, completion: Continuation<Any?>?) : super(2, completion) {
        caseId = 2
        state = codec
        label = value
    }

    /**
     * Builds block 3, the close sequence for a TaskHandle.
     */
    constructor(completion: Continuation<Any?>?, handle: TaskHandle) : super(2, completion) {
        caseId = 3
        state = handle
    }

    /**
     * Starts a run: j makes a fresh instance bound to completion, and m(Unit) runs it from its
     * first step. Case 2 drops m's result and returns Unit; every other case passes back the
     * block's value or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val completion = p2 as Continuation<Any?>
        if (caseId == 2) {
            val coroutine = j(scope, completion)
            coroutine.m(Unit)
            return Unit
        }
        return j(scope, completion).m(Unit)
    }

    /**
     * Returns a new instance with the same caseId and state. label starts at 0, except in case 2,
     * which copies label as its payload. Each invoke therefore runs from the start without
     * touching this instance.
     */
    override fun j(p1: Any?, completion: Continuation<Any?>?): CameraCoroutine {
        return when (caseId) {
            0 -> CameraCoroutine(state as BaseSender, completion, 0)
            1 -> CameraCoroutine(state as TcpSocket, completion, 1)
            2 -> CameraCoroutine(state as AmfCodec, label, completion)
            3 -> CameraCoroutine(completion, state as TaskHandle)
            4 -> CameraCoroutine(state as List<*>, completion, 4)
            5 -> CameraCoroutine(state as String, completion, 5)
            6 -> CameraCoroutine(state as v.a_2, completion, 6)
            7 -> CameraCoroutine(state as p0_2, completion, 7)
            8 -> CameraCoroutine(state as w1_2, completion, 8)
            9 -> CameraCoroutine(state as i_2, completion, 9)
            10 -> CameraCoroutine(state as w5.c_2, completion, 10)
            11 -> CameraCoroutine(state as h0.m_2, completion, 11)
            12 -> CameraCoroutine(state as f3.a_2, completion, 12)
            13 -> CameraCoroutine(state as (Any?) -> Any?, completion)
            14 -> CameraCoroutine(state as e0_2, completion, 14)
            15 -> CameraCoroutine(state as h0.n1_2, completion, 15)
            16 -> CameraCoroutine(state as y.m_2, completion, 16)
            17 -> CameraCoroutine(state as r0.l_2, completion, 17)
            else -> CameraCoroutine(state as z.a_2, completion, 18)
        }
    }

    /**
     * One step of the state machine. result is the value the last suspending call resumed with.
     * Each label branch passes it to he.b first, and label then decides where execution continues.
     */
    override fun m(result: Any?): Any? {
        when (caseId) {
            // Reporting loop: about every 1000 ms, while the sender's scope is active and running
            // is true, bytesSent times 8 goes to bitrateManager.a and the counter is reset to 0.
            0 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                    }

                    // Resumed after bitrateManager.a suspended: this finishes that pass by
                    // resetting the counter and starting the next 1000 ms delay, then falls into
                    // the loop check.
                    1 -> {
                        he.b(result)
                        (state as BaseSender).bytesSent.set(0L)
                        label = 2
                        if (a0_2.h(1000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    // Resumed after the delay, so execution goes straight back to the loop check.
                    2 -> {
                        he.b(result)
                    }

                    else -> {
                        // Only the labels set in these branches are valid. Any other value reports
                        // misuse by throwing IllegalStateException.
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The loop exits with Unit once the scope is cancelled or running turns false.
                // Both are read only at the top of a pass, so a stop is noticed only after the
                // current delay ends.
                do {
                    if (!(state as BaseSender).scope.isActive || !(state as BaseSender).running) {
                        return Unit
                    }
                    val sender = state as BaseSender
                    val bitrateManager = sender.bitrateManager
                    // Bytes become bits here; e.g. 12,500 bytes counted since the last reset are
                    // reported as 100,000.
                    val bits = sender.bytesSent.get() * 8
                    // label is set before the call, so if the call suspends, the resume lands in
                    // branch 1, which still resets the counter.
                    label = 1
                    if (bitrateManager.a(bits, this) === COROUTINE_SUSPENDED) break
                    // The reset happens only after the report returns, so the next pass counts
                    // from zero.
                    sender.bytesSent.set(0L)
                    label = 2
                } while (a0_2.h(1000L, this) !== COROUTINE_SUSPENDED)
                // Reached through break or a suspended delay; the resume re-enters through label 1
                // or 2.
                return COROUTINE_SUSPENDED
            }

            // Runs the static TcpSocket.process on the captured socket once. The block ends with
            // Unit either directly or, after a suspension, through branch 1.
            1 -> {
                return when (label) {
                    0 -> {
                        he.b(result)
                        val socket = state as TcpSocket
                        label = 1
                        if (TcpSocket.process(socket, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Unit
                    }

                    1 -> {
                        he.b(result)
                        Unit
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // Single-step block with no suspension point: on the first call it writes label to the
            // codec's output and returns Unit.
            2 -> {
                he.b(result)
                (state as AmfCodec).output.write(label)
                return Unit
            }

            // Close sequence: the executor is shut down when holder.e.a() allows it, then the
            // surface manager is stopped and the step waits for its stopping future.
            3 -> {
                return when (label) {
                    0 -> {
                        he.b(result)
                        if (i0_2.e("CXCP")) {
                            Log.d("CXCP", "Closing " + state)
                        }
                        val holder = (state as TaskHandle).executorHolder
                        // When holder.e.a() is false, the executor is left alone and the step goes
                        // straight to the surface manager.
                        if (holder.e.a()) {
                            // AutoCloseable is tested before ExecutorService, so an executor that
                            // is both is shut only through close().
                            when (val executor: Any? = holder.a()) {
                                is AutoCloseable -> executor.close()
                                is ExecutorService -> {
                                    // The shared ForkJoinPool.commonPool() is left running; only
                                    // other executor services are shut down.
                                    if (executor !== ForkJoinPool.commonPool()) {
                                        var shutdown = executor.isTerminated
                                        if (!shutdown) {
                                            // shutdown() lets queued tasks finish but refuses new
                                            // ones; the loop then blocks this thread until
                                            // termination, waiting up to one day per try.
                                            executor.shutdown()
                                            var interrupted = false
                                            while (!shutdown) {
                                                try {
                                                    shutdown =
                                                        executor.awaitTermination(
                                                            1L,
                                                            TimeUnit.DAYS
                                                        )
                                                } catch (e: InterruptedException) {
                                                    // The first interrupt forces the executor down with
                                                    // shutdownNow(); later interrupts only lead to
                                                    // another wait.
                                                    if (!interrupted) {
                                                        executor.shutdownNow()
                                                        interrupted = true
                                                    }
                                                }
                                            }
                                            // The catch cleared the thread's interrupt flag, so it
                                            // is set again for code further up this thread.
                                            if (interrupted) {
                                                Thread.currentThread().interrupt()
                                            }
                                        }
                                    }
                                }

                                else -> {
                                    // An executor of any other type ends the step here with a null
                                    // result, and the surface manager is not stopped.
                                    h_2.n()
                                    return null
                                }
                            }
                        }
                        val useCaseSurfaceManager =
                            (state as TaskHandle).surfaceManager.value
                        // Under the manager's lock e, a stop already in progress is reused, so
                        // repeated closes wait on one future instead of clearing the state twice.
                        val future = synchronized(useCaseSurfaceManager.e) {
                            val currentStoppingFuture = useCaseSurfaceManager.i
                            if (currentStoppingFuture != null) {
                                if (i0_2.i()) {
                                    Log.w(
                                        "CXCP",
                                        "UseCaseSurfaceManager is already stopping!"
                                    )
                                }
                                currentStoppingFuture
                            } else {
                                // i is assigned before e() runs; from then on, every close takes
                                // the branch above and waits on this same future.
                                useCaseSurfaceManager.f?.c(null)
                                useCaseSurfaceManager.c.b()
                                useCaseSurfaceManager.h = null
                                val created = n_2()
                                useCaseSurfaceManager.i = created
                                useCaseSurfaceManager.e()
                                created
                            }
                        }
                        label = 1
                        // The block completes only after future.r returns; if it suspends, the
                        // resume in branch 1 returns Unit.
                        if (future.r(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Unit
                    }

                    1 -> {
                        he.b(result)
                        Unit
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // Each surface is mapped through f.d(surface.c()), and the copied list is combined
            // into one future by m0.i_2 with flag false and qa.a(). The block returns what
            // awaiting that future yields.
            4 -> {
                return when (label) {
                    0 -> {
                        he.b(result)
                        val surfaces = state as List<y0_2>
                        // Presized to the input; an empty surface list still reaches m0.i_2, as an
                        // empty list.
                        val list = ArrayList<Any?>(surfaces.size)
                        for (surface in surfaces) {
                            list.add(f.d(surface.c()))
                        }
                        val future = m0.i_2(ArrayList(list), false, qa.a())
                        label = 1
                        // label is already 1, so whatever d4.h_2.a returns, a value or
                        // COROUTINE_SUSPENDED, is passed back as is; on a resume, branch 1 returns
                        // the awaited result unchanged.
                        d4.h_2.a(future, this)
                    }

                    1 -> {
                        he.b(result)
                        result
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // Takes one value from the shared channel r8.c_2.g, through channel.B, and returns its
            // first 32 characters.
            5 -> {
                var received = result
                when (label) {
                    0 -> {
                        he.b(result)
                        val channel = r8.c_2.g
                        label = 1
                        received = channel.B(this)
                        if (received === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    2 -> {
                        he.b(result)
                        return result as String
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // substring(0, 32) throws StringIndexOutOfBoundsException when the received string
                // has fewer than 32 characters; e.g. a 40-character string returns only its first
                // 32.
                return (received as String).substring(0, 32)
            }

            // Suspends in h0_2.i over target.a.u_3 with predicate r1.m_2(2, null, 1). target.d.b()
            // runs only after that call returns, either directly or through the resume in branch
            // 1.
            6 -> {
                val target = state as v.a_2
                when (label) {
                    0 -> {
                        he.b(result)
                        val flow = target.a.u_3
                        val predicate = r1.m_2(2, null, 1)
                        label = 1
                        if (h0_2.i(flow, predicate, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                target.d.b()
                return Unit
            }

            // Collects target.f0 with collector p2.a_2(2, target), so this block lasts as long as
            // flow.r does, then returns Unit.
            7 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        val target = state as p0_2
                        val flow = target.f0
                        val collector = p2.a_2(2, target)
                        label = 1
                        if (flow.r(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            // Two waits in sequence: first job h through job.r, then a further 2000 ms through
            // a0_2.h. Labels 1 and 2 mark the two resume points.
            8 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        val job = (state as w1_2).h
                        label = 1
                        if (job.r(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    2 -> {
                        he.b(result)
                        return Unit
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                label = 2
                if (a0_2.h(2000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return Unit
            }

            // Suspends in h0_2.i over camera.u_3 with predicate r1.m_2(2, null, 3), then turns the
            // m1_2 value it yields into an o2_2 according to that value's type.
            9 -> {
                val camera = state as i_2
                var found = result
                when (label) {
                    0 -> {
                        he.b(result)
                        val flow = camera.u_3
                        val predicate = r1.m_2(2, null, 3)
                        label = 1
                        found = h0_2.i(flow, predicate, this)
                        if (found === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val cameraState = found as m1_2
                // For p1_2, the camera itself fills the first slot with tag 2, and camera.a() is
                // not called.
                if (cameraState is p1_2) {
                    return o2_2(camera, null, 2)
                }
                // For o1_2 and v.n1_2, camera.a() runs first, and the state's own value fills the
                // second slot with tag 1.
                if (cameraState is o1_2) {
                    camera.a()
                    return o2_2(null, cameraState.a, 1)
                }
                if (cameraState is v.n1_2) {
                    camera.a()
                    return o2_2(null, cameraState.i, 1)
                }
                // x1_2 also calls camera.a() before throwing IllegalStateException. Any other
                // state throws NoWhenBranchMatchedException.
                if (cameraState is x1_2) {
                    camera.a()
                    throw IllegalStateException("Unexpected CameraState: " + cameraState)
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }

            // When field l is null, the block ends at once with null instead of Unit, so callers
            // can receive either value.
            10 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        val job = (state as w5.c_2).l ?: return null
                        label = 1
                        if (job.z(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            // Runs the static h0.m_2.a on the captured target and returns Unit once that call
            // completes.
            11 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        val target = state as h0.m_2
                        label = 1
                        if (h0.m_2.a(target, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            // Runs block p_2(target, null, 11) through k0_2.a and returns Unit after it completes.
            12 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        val target = state as f3.a_2
                        label = 1
                        val block = io.ktor.network.sockets.p_2(target, null, 11)
                        // The v1_2 scope is built from this continuation and its context, and is
                        // passed to k0_2.a twice along with true.
                        val scope = v1_2(this, context)
                        if (k0_2.a(scope, true, scope, block) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }

            // The captured function receives this instance as its argument. label is set first, so
            // if the function suspends, the resume comes back here in branch 1, which returns the
            // resumed value unchanged.
            13 -> {
                return when (label) {
                    0 -> {
                        he.b(result)
                        val block = state as (Any?) -> Any?
                        label = 1
                        block(this)
                    }

                    1 -> {
                        he.b(result)
                        result
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // Same pattern for e0_2: job.r(this) is returned directly, and after a suspension
            // branch 1 returns the resumed value.
            14 -> {
                return when (label) {
                    0 -> {
                        he.b(result)
                        val job = state as e0_2
                        label = 1
                        job.r(this)
                    }

                    1 -> {
                        he.b(result)
                        result
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }

            // After a 1000 ms delay, sets b to true, clears f and then calls a() on e, but only
            // when b is still false and a is 0; e.g. with a equal to 1 the block returns Unit and
            // changes nothing.
            15 -> {
                when (label) {
                    0 -> {
                        he.b(result)
                        label = 1
                        if (a0_2.h(1000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val target = state as h0.n1_2
                synchronized(target.c) {
                    // The test and the write of b happen under the same lock c, so of several such
                    // blocks at most one passes and goes on to call e.a(), which runs outside the
                    // lock.
                    if (target.b || target.a != 0) {
                        return Unit
                    }
                    target.f = null
                    target.b = true
                }
                (target.e as f0_2).a()
                return Unit
            }

            // Calls h() on target.a and then on target.b, skipping either one when it is null, and
            // returns Unit.
            16 -> {
                val unit: Any = Unit
                val target = state as y.m_2
                when (label) {
                    0 -> {
                        he.b(result)
                        val first = target.a
                        if (first != null) {
                            label = 1
                            first.h()
                            if (unit === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        he.b(result)
                    }

                    2 -> {
                        he.b(result)
                        return unit
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // A null b ends the block right after a; b is still called when a was null.
                val second = target.b ?: return unit
                label = 2
                second.h()
                if (unit !== COROUTINE_SUSPENDED) {
                    return unit
                }
                return COROUTINE_SUSPENDED
            }

            // Passes o_2.W to channel.r once. The result is COROUTINE_SUSPENDED if that call
            // suspends and Unit otherwise; after a resume, branch 1 also ends with Unit.
            17 -> {
                var outcome: Any? = Unit
                when (label) {
                    0 -> {
                        he.b(result)
                        val channel = state as r0.l_2
                        label = 1
                        val sent = channel.r(o_2.W, this)
                        if (sent === COROUTINE_SUSPENDED) {
                            outcome = COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                }
                return outcome
            }

            else -> {
                // Case 18 shuts down every backend in map c. For each one it cancels b.e and
                // starts p_2(backend, null, 8) with async in backend.a.a, then it waits for all of
                // them through a0_2.r.
                var outcome: Any? = Unit
                when (label) {
                    0 -> {
                        he.b(result)
                        val backends = state as z.a_2
                        label = 1
                        Log.d("CXCP", "CameraBackends#shutdown")
                        val entries = backends.c
                        val list = ArrayList<Any?>(entries.size)
                        for (entry in entries.entries) {
                            val backend = entry.value as z_2
                            Log.d("CXCP", "Camera2Backend#shutdownAsync")
                            // Each backend's b.e is cancelled before its async task starts. All
                            // tasks are started before any is awaited, so they can run
                            // concurrently.
                            backend.b.e.cancel()
                            list.add(
                                backend.a.a.async(block = io.ktor.network.sockets.p_2(backend, null, 8))
                            )
                        }
                        // The value from a0_2.r is discarded, and the block ends with Unit unless
                        // the call suspended; an empty map still reaches a0_2.r with an empty
                        // list.
                        val awaited = a0_2.r(list, this)
                        if (awaited === COROUTINE_SUSPENDED) {
                            outcome = COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        he.b(result)
                    }

                    else -> {
                        h_2.s("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                }
                return outcome
            }
        }
    }
}
