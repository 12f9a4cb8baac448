// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl under a second name: resume is invokeSuspend.
package coroutines;

import kotlin.coroutines.Continuation;

import b9.c_2;

public abstract class SuspendFrame extends c_2 {
    public SuspendFrame(Continuation<Object> completion) {
        super(completion);
    }

    public abstract Object resume(Object result) throws Exception;

    @Override
    public final Object m(Object result) throws Exception {
        return resume(result);
    }
}
