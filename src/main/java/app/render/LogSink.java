package app.render;

import amf.LanIngest;

/** A callback of several kinds; kind 15 gives the beacon the pool's slot names. */
public final class LogSink {

    public final int kind;
    public final Object target;

    public LogSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object invoke() {
        switch (kind) {
            case 9:
                // The provider held by a kind 19 CallbackAdapter.
                return ((app.tasks.CallbackAdapter) target).target;
            case 15:
                return ((LanIngest) target).slots;
            default:
                throw new IllegalStateException("LogSink kind " + kind);
        }
    }
}
