/*
 * Keeps the state of a suspended StreamingOps.receive call, including a semaphore and an index
 * that must outlive the suspension.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Semaphore;

public final class ReceiveContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Marks resumeState with bit 31 and calls receive again with 0 and this continuation, while
    // the index and semaphore stay in the fields.
    this.resumeState |= 0x80000000;
    return this.owner.receive(0, this);
  }

  public int index;
  public Semaphore semaphore;
  public Object value;
  public int resumeState;

  public final StreamingOps owner;

  public ReceiveContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
