/*
 * Keeps the state of a suspended SrtTransport.sendFrame call: an iterator, an OutputFrame, a
 * Ref.ObjectRef holder and an index, all held across suspensions.
 */
package app.peer;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import format.OutputFrame;
import kotlin.jvm.internal.Ref;

public final class SendFrameContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Saves the result and ORs bit 31 into resumeState so its lower bits are kept, so 2 becomes
    // 0x80000002, then re-enters sendFrame with null arguments.
    this.resumeState |= 0x80000000;
    return this.transport.sendFrame(null, null, this);
  }

  public Iterator iterator;
  public OutputFrame token;
  public Ref.ObjectRef holder;
  public int index;
  public Object value;
  public int resumeState;
  public final SrtTransport transport;

  public SendFrameContinuation(SrtTransport transport, ContinuationImpl completion) {
    super(completion);
    this.transport = transport;
  }
}
