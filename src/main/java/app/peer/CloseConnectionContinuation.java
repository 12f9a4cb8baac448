package app.peer;

import b9.c_2;

public final class CloseConnectionContinuation extends c_2 {
  @Override
  public final Object m(Object obj) {
    this.value = obj;
    this.resumeState |= 0x80000000;
    // Re-enters through static closeConnection with false every time; the flag field is not
    // passed.
    return SrtSession.closeConnection(owner, false, this);
  }

  public final SrtSession owner;
  public boolean flag;
  public Object value;
  public int resumeState;

  public CloseConnectionContinuation(SrtSession srtClient, c_2 continuationImpl) {
    super(continuationImpl);
    this.owner = srtClient;
  }
}
