package net;

/** One WebSocket frame: opcode 1 text, 8 close, 9 ping, 10 pong. */
public final class Frame {
    public final int opcode;
    public final byte[] payload;

    public Frame(int opcode, byte[] payload) {
        this.opcode = opcode;
        this.payload = payload;
    }
}
