/*
 * A callback that, when invoked, passes the session's listener an error text of "PeerError: "
 * followed by the code, so code 5 gives "PeerError: 5", and then returns Unit.
 */
package app.peer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PeerErrorReporter implements Function0<Unit> {
  @Override
  public final Unit invoke() {
    this.session.listener.onError("PeerError: " + this.code);
    return Unit.INSTANCE;
  }

  public final SrtSession session;
  public final int code;

  public PeerErrorReporter(SrtSession session, int code) {
    this.session = session;
    this.code = code;
  }
}
