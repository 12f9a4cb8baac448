// Stand-in for the surfaces of one CameraX use-case pipeline: each surface handle completes its
// termination future once closed.
package app.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public final class TaskGroup {
    public static final class Handle {
        public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();

        public void close() {
            terminationFuture.complete(null);
        }
    }

    public Handle primary;
    public Handle auxiliary;
    public Handle secondary;
    public final Collection<Object> outputs = new ArrayList<>();
}
