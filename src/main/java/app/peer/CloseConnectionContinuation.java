/*
 * Keeps the state of a suspended SrtSession.closeConnection call so it can be resumed for the
 * owning session.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseConnectionContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Bit 31 is OR-ed in over the lower bits, so 1 becomes 0x80000001, before closeConnection is
    // re-entered with false and this continuation.
    this.resumeState |= 0x80000000;
    return SrtSession.closeConnection(owner, false, this);
  }

  public final SrtSession owner;
  public boolean flag;
  public Object value;
  public int resumeState;

  public CloseConnectionContinuation(SrtSession session, ContinuationImpl completion) {
    super(completion);
    this.owner = session;
  }
}
