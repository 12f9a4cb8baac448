// Stand-in for Flutter's BinaryMessenger.BinaryReply.
package messenger;

public interface Options {
}
