/*
 * Keeps the state of a suspended StreamingOps.writeControl call: the ControlMessage source, a
 * bundle, a mutex and an index held across the suspension.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import common.Bundle;
import kotlinx.coroutines.sync.Mutex;
import control.ControlMessage;

public final class WriteControlContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Bit 31 is OR-ed into resumeState so the lower bits survive, so 3 becomes 0x80000003, and
    // then writeControl is re-entered with null arguments.
    this.resumeState |= 0x80000000;
    return this.owner.writeControl(null, null, this);
  }

  public Bundle bundle;
  public ControlMessage source;
  public Mutex mutex;
  public int index;
  public Object value;
  public int resumeState;

  public final StreamingOps owner;

  public WriteControlContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
