package app.peer;

import java.io.IOException;

import b9.c_2;

public final class ReceiveLoopContinuation extends c_2 {
  @Override
  public final Object m(Object obj) throws IOException {
    // Stores the resumed value, sets the top bit of resumeState and re-enters receiveLoop on
    // session.
    this.value = obj;
    this.resumeState |= 0x80000000;
    return this.session.receiveLoop(this);
  }

  public int index;
  public int count;
  public Object value;
  public int resumeState;
  public final SrtSession session;

  public ReceiveLoopContinuation(SrtSession srtClient, c_2 continuationImpl) {
    super(continuationImpl);
    this.session = srtClient;
  }
}
