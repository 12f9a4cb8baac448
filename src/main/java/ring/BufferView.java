package ring;

/**
 * A read view of a value stream's latest value.
 */
public interface BufferView {
}
