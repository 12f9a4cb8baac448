package common;

/** One datagram as it goes out on the SRT socket. */
public final class Bundle {
    public final byte[] bytes;

    public Bundle(byte[] bytes) {
        this.bytes = bytes;
    }
}
