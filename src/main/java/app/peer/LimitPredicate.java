/*
 * Tests a packet against a fixed bound: true only when packet.number is below limit, so limit 10
 * accepts 9 and rejects 10.
 */
package app.peer;

import kotlin.jvm.functions.Function1;

import packets.Packet;

public final class LimitPredicate implements Function1<Packet, Boolean> {
  @Override
  public final Boolean invoke(Packet packet) {
    return packet.number < this.limit;
  }

  public final int limit;

  public LimitPredicate(int limit) {
    this.limit = limit;
  }
}
