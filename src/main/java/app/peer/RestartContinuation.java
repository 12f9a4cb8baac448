package app.peer;

import b9.c_2;

public final class RestartContinuation extends c_2 {
  @Override
  public final Object m(Object obj) {
    this.value = obj;
    this.resumeState |= 0x80000000;
    // Re-enters static restart with owner; the session field is not used here.
    return SrtSession.restart(owner, this);
  }

  public SrtSession session;
  public Object value;
  public int resumeState;
  public final SrtSession owner;

  public RestartContinuation(SrtSession srtClient, c_2 continuationImpl) {
    super(continuationImpl);
    this.owner = srtClient;
  }
}
