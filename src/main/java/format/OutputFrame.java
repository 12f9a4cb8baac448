package format;

/** One frame of the SRT stream, already muxed (MPEG-TS packets). */
public final class OutputFrame {
    public final byte[] data;

    public OutputFrame(byte[] data) {
        this.data = data;
    }
}
