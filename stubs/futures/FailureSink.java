// Stand-in for Guava's FutureCallback (failure side).
package futures;

public interface FailureSink {
    void setFailure(Throwable failure);
}
