// Stand-in for Flutter's BinaryMessenger.TaskQueueOptions.
package messenger;

public interface LogSpec {
}
