package app.peer;

import java.io.IOException;

import b9.c_2;

public final class ReadResponseContinuation extends c_2 {
  @Override
  public final Object m(Object obj) throws IOException {
    // Sets the top bit of resumeState and re-enters readResponse with a null argument and this
    // object.
    this.value = obj;
    this.resumeState |= 0x80000000;
    return this.owner.readResponse(null, this);
  }

  public Object value;
  public int resumeState;
  public final StreamingOps owner;

  public ReadResponseContinuation(StreamingOps streamingOps, c_2 continuationImpl) {
    super(continuationImpl);
    this.owner = streamingOps;
  }
}
