// Stand-in for Flutter's DartMessenger: the engine side of the same BinaryMessenger.
package messaging;

import messenger.MessageChannel;

public interface Transport extends MessageChannel {
}
