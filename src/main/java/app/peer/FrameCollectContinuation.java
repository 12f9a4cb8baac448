/*
 * Keeps the state of a suspended StreamingOps.collectFrames call. It holds a mutex, a bundle, the
 * frame list with its iterator, index and offset, and a frame count, so collection can pick up
 * where it stopped.
 */
package app.peer;

import java.util.ArrayList;
import java.util.Iterator;

import common.Bundle;
import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FrameCollectContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Saves the result, sets bit 31 of resumeState while keeping its lower bits, and re-enters
    // collectFrames with null arguments and this continuation.
    this.resumeState |= 0x80000000;
    return this.owner.collectFrames(null, null, this);
  }

  public int frameCount;
  public Mutex mutex;
  public Bundle bundle;
  public ArrayList frames;
  public int frameIndex;
  public int frameOffset;
  public Iterator frameIterator;
  public Object result;
  public int resumeState;
  public final StreamingOps owner;

  public FrameCollectContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
