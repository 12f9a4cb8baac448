// Stand-in for a lazy value holder over an initializer.
package geometry;

import app.render.LogSink;

public final class Region {
    public final LogSink initializer;

    public Region(LogSink initializer) {
        this.initializer = initializer;
    }
}
