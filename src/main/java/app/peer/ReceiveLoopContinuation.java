/*
 * Keeps the state of a suspended SrtSession.receiveLoop call, with an index and a count carried
 * across suspensions.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReceiveLoopContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // After the result is saved and bit 31 of resumeState is set, the loop is re-entered on the
    // same session with this continuation.
    this.resumeState |= 0x80000000;
    return this.session.receiveLoop(this);
  }

  public int index;
  public int count;
  public Object value;
  public int resumeState;
  public final SrtSession session;

  public ReceiveLoopContinuation(SrtSession session, ContinuationImpl completion) {
    super(completion);
    this.session = session;
  }
}
