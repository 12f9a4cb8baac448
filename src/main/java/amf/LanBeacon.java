/*
 * start binds a broadcast-enabled UDP socket with address reuse to PORT, stores it in the volatile
 * socket field and runs listen on a daemon thread. listen answers each datagram whose trimmed
 * UTF-8 text equals PROBE by sending the JSON reply to the sender's address. The slots list is
 * fetched from sink at each probe, so every answer reflects the current list. The loop runs only
 * while the field still holds the socket it was started with.
 */
package amf;

import android.util.Log;

import app.render.LogSink;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * UDP discovery responder. A datagram whose text is [PROBE], sent to [PORT], is answered with
 * {"name", "rtmpPort", "key", "controlPort", "slots"} as JSON.
 */
public final class LanBeacon {

    public static final int PORT = 19350;
    public static final String PROBE = "lan-camera-discover";

    public final String name;
    public final int rtmpPort;
    public final String key;
    public final Integer controlPort;
    public final LogSink sink;
    public volatile DatagramSocket socket;
    public Thread thread;

    public LanBeacon(String name, int rtmpPort, String key, Integer controlPort, LogSink sink) {
        this.name = name;
        this.rtmpPort = rtmpPort;
        this.key = key;
        this.controlPort = controlPort;
        this.sink = sink;
    }

    public void start() throws Exception {
        // Created unbound so address reuse can be set before binding; the option must be set
        // before bind to take effect.
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        try {
            s.bind(new InetSocketAddress(PORT));
        } catch (Exception e) {
            // A failed bind closes the socket before rethrowing, so it is not left open.
            s.close();
            throw e;
        }
        socket = s;
        Thread t = new Thread(() -> listen(s), "lan-beacon");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public void listen(DatagramSocket s) {
        // The buffer is reused across receives. Datagrams longer than 1024 bytes are truncated and
        // so never match PROBE.
        byte[] buffer = new byte[1024];
        while (socket == s) {
            try {
                // A new packet per receive resets its length to the full buffer, since receive
                // shrinks it to the datagram's size.
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                s.receive(probe);
                if (!new String(buffer, 0, probe.getLength(), StandardCharsets.UTF_8).trim().equals(PROBE)) { continue; }
                // controlPort null is sent as JSON null, so the key is always present. If sink
                // returns something that is not a Collection, the cast throws and the probe is
                // logged and skipped.
                byte[] reply = new JSONObject()
                        .put("name", name)
                        .put("rtmpPort", rtmpPort)
                        .put("key", key)
                        .put("controlPort", controlPort == null ? JSONObject.NULL : controlPort)
                        .put("slots", new JSONArray((Collection<?>) sink.invoke()))
                        .toString().getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
            } catch (Exception e) {
                // Errors after the field has moved on, such as a receive failing on a closed
                // socket, are not logged.
                if (socket == s) { Log.w("LanIngest", "beacon: " + e.getMessage()); }
            }
        }
    }
}
