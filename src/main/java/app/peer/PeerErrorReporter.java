package app.peer;

public final class PeerErrorReporter implements k9.a_2 {
  @Override
  public final Object a() {
    // For example, code 5 reaches the listener as "PeerError: 5".
    this.session.listener.onError("PeerError: " + this.code);
    return w8.m_2.a;
  }

  public final SrtSession session;
  public final int code;

  public PeerErrorReporter(SrtSession srtClient, int i) {
    this.session = srtClient;
    this.code = i;
  }
}
