// Stand-in for Guava's ListenableFuture.
package async;

public interface Future extends java.util.concurrent.Future<Object> {
}
