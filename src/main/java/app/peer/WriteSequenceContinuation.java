/*
 * Keeps the state of a suspended StreamingOps.writeSequence call: index, length, bundle and mutex,
 * held across the suspension.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import common.Bundle;
import kotlinx.coroutines.sync.Mutex;

public final class WriteSequenceContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Sets bit 31 of resumeState while keeping the lower bits, then re-enters writeSequence with
    // 0, null and this continuation.
    this.resumeState |= 0x80000000;
    return this.owner.writeSequence(0, null, this);
  }

  public int index;
  public int length;
  public Bundle bundle;
  public Mutex mutex;
  public Object value;
  public int resumeState;

  public final StreamingOps owner;

  public WriteSequenceContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
