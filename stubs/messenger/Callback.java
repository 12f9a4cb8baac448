// Stand-in for Flutter's BinaryMessenger.BinaryMessageHandler.
package messenger;

public interface Callback {
}
