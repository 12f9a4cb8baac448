/*
 * Keeps the state of a suspended StreamingOps.readResponse call: its owner, the result passed on
 * resume, and the resume state.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadResponseContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // readResponse is re-entered with a null first argument and this continuation after bit 31 is
    // set.
    this.resumeState |= 0x80000000;
    return this.owner.readResponse(null, this);
  }

  public Object value;
  public int resumeState;
  public final StreamingOps owner;

  public ReadResponseContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
