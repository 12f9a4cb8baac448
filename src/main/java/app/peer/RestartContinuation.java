/*
 * Keeps the state of a suspended SrtSession.restart call; owner is the session passed back to
 * restart, and session is a separate slot.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RestartContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Sets bit 31 of resumeState, then calls the static restart with owner and this continuation.
    this.resumeState |= 0x80000000;
    return SrtSession.restart(owner, this);
  }

  public SrtSession session;
  public Object value;
  public int resumeState;
  public final SrtSession owner;

  public RestartContinuation(SrtSession session, ContinuationImpl completion) {
    super(completion);
    this.owner = session;
  }
}
