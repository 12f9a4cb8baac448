// Stand-in for the pigeon ProxyApiRegistrar: the instance registry, messenger and codec of the API.
package app.camera2;

import messaging.MessageCodec;

public class ApiRegistrar {
    public final Object instanceRegistry;
    public final Object messenger;
    private final MessageCodec codec;

    public ApiRegistrar(Object instanceRegistry, Object messenger, MessageCodec codec) {
        this.instanceRegistry = instanceRegistry;
        this.messenger = messenger;
        this.codec = codec;
    }

    public MessageCodec getCodec() {
        return codec;
    }
}
