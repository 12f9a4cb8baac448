// Stand-in for CameraX's ListFuture (its completer slot).
package futures;

import completion.ResultSetter;

public class ListFuture {
    public ResultSetter completer;
}
