// Stand-in for Flutter's BinaryMessenger.TaskQueue token (opaque; passed and stored only).
package org.slf4j.helpers;

public interface c_2 {
}
