package net;

/**
 * Scratch space shared by the decoder thread.
 */
public final class ScratchBuffers {
    public static final byte[] buffer = new byte[64 * 1024];
}
