// Stand-in for kotlinx.coroutines' internal NULL marker (stands for null inside atomic state).
package buffer;

import symbols.Message;

public final class Buffers {
    public static final Message EMPTY = new Message();
}
