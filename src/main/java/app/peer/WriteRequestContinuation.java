/*
 * Keeps the state of a suspended StreamingOps.writeRequest call, with a bundle, a mutex and an
 * index held across the suspension.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import common.Bundle;
import kotlinx.coroutines.sync.Mutex;

public final class WriteRequestContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // After the result is saved and bit 31 of resumeState is set, writeRequest runs again with a
    // null first argument and this continuation.
    this.resumeState |= 0x80000000;
    return this.owner.writeRequest(null, this);
  }

  public Bundle bundle;
  public Mutex mutex;
  public int index;
  public Object value;
  public int resumeState;
  public final StreamingOps owner;

  public WriteRequestContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
