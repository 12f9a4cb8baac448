/*
 * Keeps the state of a suspended SrtTransport.flushQueue call, with slots for data, index, count
 * and offset that survive the suspension.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushQueueContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Stores the result and flags resumeState with bit 31 before flushQueue runs again on the same
    // transport with this continuation.
    this.resumeState |= 0x80000000;
    return this.transport.flushQueue(this);
  }

  public Object data;
  public int index;
  public int count;
  public int offset;
  public Object value;
  public int resumeState;

  public final SrtTransport transport;

  public FlushQueueContinuation(SrtTransport transport, ContinuationImpl completion) {
    super(completion);
    this.transport = transport;
  }
}
