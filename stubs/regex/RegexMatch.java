// Stand-in for the upstream flow an operator collects.
package regex;

import adapters.ProducerBridge;
import kotlin.coroutines.Continuation;

public interface RegexMatch {
    Object collect(ProducerBridge collector, Continuation<Object> continuation);
}
