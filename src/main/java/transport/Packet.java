package transport;

/** An SRT packet: data or control. */
public abstract class Packet {
}
