package dispatch;

/**
 * Kind 16 is the queued job that stores an event (context, event, prepared payload); kind 1 is a
 * transport made by create for an encoding and a converter.
 */
public final class Dispatcher {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public Dispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Object create(format.EncodingFormat encoding, Object converter) {
        return new Dispatcher(this, encoding, converter, 1);
    }
}
