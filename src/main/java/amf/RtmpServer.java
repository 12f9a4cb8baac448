package amf;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The embedded RTMP ingest server. A camera publishes to rtmp://HOST:PORT/KEY/SLOT; at most one
 * publisher holds a slot. [LanIngest.start] binds the socket and runs the accept loop.
 */
public final class RtmpServer {

    public final int port;
    public final List<String> slotNames;
    public final String key;
    public final LanIngest host;
    public volatile ServerSocket serverSocket;
    public Thread acceptThread;
    public final Set<RtmpSession> sessions = ConcurrentHashMap.newKeySet();
    public final HashMap<String, RtmpSession> publishers = new HashMap<String, RtmpSession>();

    public RtmpServer(int port, List<String> slotNames, String key, LanIngest host) {
        this.port = port;
        this.slotNames = slotNames;
        this.key = key;
        this.host = host;
    }

    /** gives the slot to the session when the key matches and the slot exists and is free. */
    public synchronized boolean claim(RtmpSession session, String appKey, String slot) {
        if (!key.equals(appKey) || !slotNames.contains(slot) || publishers.containsKey(slot)) { return false; }
        publishers.put(slot, session);
        return true;
    }

    public synchronized void release(RtmpSession session, String slot) {
        if (publishers.get(slot) == session) { publishers.remove(slot); }
    }

    public void stop() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        for (RtmpSession session : sessions) { session.close(); }
        sessions.clear();
        Thread thread = acceptThread;
        if (thread != null) {
            try {
                thread.join(1000L);
            } catch (InterruptedException ignored) {
            }
        }
        acceptThread = null;
    }
}
