// Stand-in for CameraX's FutureChain (its completer slot).
package futures;

import completion.ResultSetter;

public class FutureChain {
    public ResultSetter completer;
}
