package app.peer;

import java.util.Iterator;

import b9.c_2;

import format.OutputFrame;
import l9.p_2;

public final class SendFrameContinuation extends c_2 {
  @Override
  public final Object m(Object obj) {
    // Stores the resumed value, sets the top bit of resumeState and re-enters sendFrame with null
    // arguments.
    this.value = obj;
    this.resumeState |= 0x80000000;
    return this.transport.sendFrame(null, null, this);
  }

  public Iterator iterator;
  public OutputFrame token;
  public p_2 holder;
  public int index;
  public Object value;
  public int resumeState;
  public final SrtTransport transport;

  public SendFrameContinuation(SrtTransport rtcClient, c_2 continuationImpl) {
    super(continuationImpl);
    this.transport = rtcClient;
  }
}
