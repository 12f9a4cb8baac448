/*
 * Keeps the state of a suspended StreamingOps.writePacket call: the OutputPacket, a Packet item, a
 * bundle, a mutex and an index, all held across the suspension together with the owner.
 */
package app.peer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import format.OutputPacket;
import common.Bundle;
import kotlinx.coroutines.sync.Mutex;
import packets.Packet;

public final class WritePacketContinuation extends ContinuationImpl {
  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // Saves the result and sets bit 31 of resumeState, keeping the lower bits, then re-enters
    // writePacket with null arguments and this continuation.
    this.resumeState |= 0x80000000;
    return this.owner.writePacket(null, null, this);
  }

  public OutputPacket packet;
  public Bundle bundle;
  public Packet item;
  public Mutex mutex;
  public int index;
  public Object value;
  public int resumeState;
  public final StreamingOps owner;

  public WritePacketContinuation(StreamingOps streamingOps, ContinuationImpl completion) {
    super(completion);
    this.owner = streamingOps;
  }
}
