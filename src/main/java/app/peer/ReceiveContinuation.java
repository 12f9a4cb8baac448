package app.peer;

import b9.c_2;

import ea.e_2;

public final class ReceiveContinuation extends c_2 {
  @Override
  public final Object m(Object obj) {
    // Sets the top bit of resumeState and re-enters receive with index 0 and this object.
    this.value = obj;
    this.resumeState |= 0x80000000;
    return this.owner.receive(0, this);
  }

  public int index;
  public e_2 source;
  public Object value;
  public int resumeState;

  public final StreamingOps owner;

  public ReceiveContinuation(StreamingOps streamingOps, c_2 continuationImpl) {
    super(continuationImpl);
    this.owner = streamingOps;
  }
}
