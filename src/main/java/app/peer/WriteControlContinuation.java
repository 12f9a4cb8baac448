package app.peer;

import java.io.IOException;

import b9.c_2;

import common.Bundle;
import ea.a_2;
import control.ControlMessage;

public final class WriteControlContinuation extends c_2 {
  @Override
  public final Object m(Object obj) throws IOException {
    // Stores the resumed value and sets the top bit of resumeState, keeping the lower bits, before
    // re-entering writeControl with null arguments.
    this.value = obj;
    this.resumeState |= 0x80000000;
    return this.owner.writeControl(null, null, this);
  }

  public Bundle bundle;
  public ControlMessage source;
  public a_2 sequence;
  public int index;
  public Object value;
  public int resumeState;

  public final StreamingOps owner;

  public WriteControlContinuation(StreamingOps streamingOps, c_2 continuationImpl) {
    super(continuationImpl);
    this.owner = streamingOps;
  }
}
