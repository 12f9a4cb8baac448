package rtmp;

/** A resource a view holds while it renders. */
public interface ResourceHandle {
    void release();
}
