package control;

import java.util.ArrayList;
import java.util.List;

/** Lost packets as (first, last) pairs; a range's first number keeps its top bit set. */
public final class Nak extends ControlMessage {
    public final List<Integer> lostPackets = new ArrayList<>();

    public Nak() {
        super(ControlType.NAK);
    }
}
