package app.peer;

import b9.c_2;

public final class FlushQueueContinuation extends c_2 {
  @Override
  public final Object m(Object obj) {
    // Stores the resumed value, sets the top bit of resumeState and re-enters flushQueue with this
    // object.
    this.value = obj;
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

  public FlushQueueContinuation(SrtTransport rtcClient, c_2 continuationImpl) {
    super(continuationImpl);
    this.transport = rtcClient;
  }
}
