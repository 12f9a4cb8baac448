// Stand-in for the result callback of a void Dart call; kind 2 drops the result.
package encoding;

public class ResultHandler {
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    // Null on success, else the ApiError.
    public void onResult(ApiError error) {
    }
}
