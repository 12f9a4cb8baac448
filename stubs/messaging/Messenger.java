// Stand-in for Flutter's BinaryMessenger, as the pigeon registrar holds it.
package messaging;

public interface Messenger extends app.protocol.MessageChannel {
}
