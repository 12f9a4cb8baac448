// Stand-in for Flutter's MessageCodec, as the pigeon registrar hands it out.
package messaging;

public interface MessageCodec extends app.protocol.MessageCodec {
}
