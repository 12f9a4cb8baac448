/*
 * Collects values from several flows through one FlowCollector, with kind choosing the behaviour
 * and first and second holding its inputs. Kind 0 completes an AvailabilityWaiter's listeners when
 * a matching DeviceId arrives. Kind 1 handles connection events: it attaches a connection to a
 * DeviceController, stops the controller, or updates a DeviceSession's status. Kinds 2 and 3 end
 * collection early by throwing AbortFlowException, for take-while and first-match behaviour. Any
 * other kind runs an action and then forwards the value. Visibility checks are suppressed so the
 * file can use AbortFlowException from the coroutines internal package.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.connection

import android.util.Log
import app.device.DeviceError
import app.device.DeviceId
import app.device.DeviceStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch

// One collector class for several flows; kind selects what it does with each value.
class ConnectionStateHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Wakes every waiter once the watched device is reported available.
                val id = (value as DeviceId).value
                // Values for other devices are ignored, because first holds the watched id.
                if (id == first as String) {
                    Log.d("CXCP", DeviceId.toText(id) + " has become available! Notifying listeners...")
                    for (listener in (second as AvailabilityWaiter).listeners) {
                        // Completing an already completed deferred does nothing, so repeated
                        // availability events are harmless.
                        listener.complete(Unit)
                    }
                }
            }
            1 -> {
                if (value is ConnectionOpened) {
                    // The controller is read through the Ref on each event rather than captured
                    // once.
                    val controller = (first as Ref.ObjectRef<*>).element as DeviceController
                    // State is checked and activeConnection is set under controller.lock, so a
                    // controller that is closing or closed never takes a new connection.
                    synchronized(controller.lock) {
                        if (controller.state !== ControllerState.CLOSING && controller.state !== ControllerState.CLOSED) {
                            controller.activeConnection = value.connection
                            // The job is launched in the controller's scope rather than run
                            // inline, so emit does not wait for it.
                            controller.scope.launch(block = ReconnectJob(controller, 0))
                        }
                    }
                } else if (value is ConnectionClosing) {
                    ((first as Ref.ObjectRef<*>).element as DeviceController).stop()
                } else if (value is ConnectionClosed) {
                    val controller = (first as Ref.ObjectRef<*>).element as DeviceController
                    // The controller is stopped before stateLock is taken, so stop runs even if
                    // the session is already closed.
                    controller.stop()
                    val session = second as DeviceSession
                    synchronized(session.stateLock) {
                        // A closed session keeps its final status, and later close events change
                        // nothing.
                        if (!session.isClosed()) {
                            val error = value.error // may be null.
                            if (error != null) {
                                session.lastError = error
                                when (error.code) {
                                    // Codes 6, 1 and 2 count as a disconnect. For example, code 1
                                    // sets DISCONNECTED, while code 3 sets ERROR.
                                    6, 1, 2 -> {
                                        session.status = DeviceStatus.DISCONNECTED
                                        Log.d("CXCP", "$session is disconnected")
                                    }
                                    else -> {
                                        session.status = DeviceStatus.ERROR
                                        Log.d("CXCP", "$session encountered error: " + DeviceError.describe(error.code))
                                    }
                                }
                            } else {
                                // A close with no error is treated as a normal close.
                                session.status = DeviceStatus.CLOSED
                            }
                            // Both calls run while stateLock is still held, after status and
                            // lastError are set.
                            session.statusSignal.fire()
                            session.updateState()
                        }
                    }
                }
            }
            2 -> {
                // Passes values downstream while the predicate holds, then stops the flow.
                if (!(first as suspend (Any?) -> Boolean)(value)) {
                    // The first failing value is not emitted, and no later values arrive. Passing
                    // this as the owner lets the catching operator recognise its own abort.
                    throw AbortFlowException(this)
                }
                (second as FlowCollector<Any?>).emit(value)
            }
            3 -> {
                // Keeps the first matching value and stops the flow.
                if ((first as suspend (Any?) -> Boolean)(value)) {
                  (second as Ref.ObjectRef<Any?>).element = value
                  // Non-matching values are dropped, and if none matches, the Ref keeps its prior
                  // element.
                  throw AbortFlowException(this)
                }
            }
            else -> {
                // Runs the action on the value, then passes it downstream.
                (second as suspend (Any?) -> Unit)(value)
                (first as FlowCollector<Any?>).emit(value)
            }
        }
    }
}
