// Stand-in for kotlinx.coroutines.Dispatchers under its obfuscated name: a is Default.
package v9;

import ca.f;

public final class j0_2 {
    public static final f a = new f();

    private j0_2() {
    }
}
