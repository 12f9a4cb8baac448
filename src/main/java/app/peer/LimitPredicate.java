package app.peer;

import k9.l_2;

import packets.Packet;

public final class LimitPredicate implements l_2 {
  @Override
  public final Object h(Object obj) {
    Packet packet = (Packet) obj;

    {
      // The check is strict, so a packet whose number equals limit fails.
      return packet.number < this.limit;
    }
  }

  public final int limit;

  public LimitPredicate(int i) {
    this.limit = i;
  }
}
