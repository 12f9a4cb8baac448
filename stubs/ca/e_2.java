// Stand-in for kotlinx.coroutines' IO scheduler under its obfuscated name: Y is Dispatchers.IO.
package ca;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class e_2 {
    public static final CoroutineDispatcher Y = Dispatchers.getIO();

    private e_2() {
    }
}
