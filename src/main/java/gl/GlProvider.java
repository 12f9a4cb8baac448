package gl;

import app.common.ValueSource;

/** Hands out a value of the host's GL preview: the PreviewView, or the index it attaches a source at. */
public interface GlProvider extends ValueSource {
    Object get();

    @Override
    default Object value() {
        return get();
    }
}
