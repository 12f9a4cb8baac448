/*
 * Supplies a new encoder on each get() call by handing an encoding format and a converter to the
 * Dispatcher. The kind value, fixed at construction, picks which pair is used.
 */
package app.protocol;

import converters.PayloadConverter;
import dispatch.Dispatcher;
import format.EncodingFormat;
import inject.Provider;

public final class EncoderProvider implements Provider {
    /**
     * Shared by every get() call; only the format and converter passed to it differ.
     */
    public final Dispatcher factory;
    public final int kind;

    public EncoderProvider(Dispatcher dispatcher, int kind) {
        this.kind = kind;
        this.factory = dispatcher;
    }

    @Override
    public final Object get() {
        // Kind 0 pairs json with EventConverter(3), and kind 1 pairs proto with EventConverter(2).
        // Kind 2 pairs json with PayloadConverter.JSON. Any other value, negative ones included,
        // pairs proto with PayloadConverter.PROTO.
        switch (this.kind) {
            case 0: {
                EncodingFormat encoding = new EncodingFormat("json");
                EventConverter converter = new EventConverter(3);
                return this.factory.create(encoding, converter);
            }
            case 1: {
                EncodingFormat encoding = new EncodingFormat("proto");
                EventConverter converter = new EventConverter(2);
                return this.factory.create(encoding, converter);
            }
            case 2: {
                EncodingFormat encoding = new EncodingFormat("json");
                PayloadConverter converter = PayloadConverter.JSON;
                return this.factory.create(encoding, converter);
            }
            default: {
                EncodingFormat encoding = new EncodingFormat("proto");
                PayloadConverter converter = PayloadConverter.PROTO;
                return this.factory.create(encoding, converter);
            }
        }
    }
}
