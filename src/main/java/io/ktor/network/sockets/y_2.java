package io.ktor.network.sockets;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The resumed value is stored in Z before the owner is re-entered, so it is already in place when
 * that call runs.
 */
public final class y_2 extends ContinuationImpl {
    public Object Z;
    public int b0;
    public final z_2 a0;

    public y_2(z_2 owner, Continuation<Object> completion) {
        super(completion);
        this.a0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.Z = obj;
        // Sets the sign bit of the state so the owner resumes instead of starting over.
        this.b0 |= Integer.MIN_VALUE;
        return this.a0.q(null, this);
    }
}
