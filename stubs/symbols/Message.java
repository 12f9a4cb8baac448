// Stand-in for kotlinx.coroutines' internal marker symbol type.
package symbols;

public final class Message {
}
