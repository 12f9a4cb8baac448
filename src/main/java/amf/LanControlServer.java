package amf;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tasks.BeaconTask;

public final class LanControlServer {

    public final LanIngest app;
    public volatile ServerSocket serverSocket;
    public Thread acceptThread;
    public final CopyOnWriteArrayList connections = new CopyOnWriteArrayList();
    public final ConcurrentHashMap slots = new ConcurrentHashMap();
    public volatile String onAirSlot;

    public LanControlServer(LanIngest app) {
        this.app = app;
    }

    public final void broadcastTally(String onAirSlotId) {
        onAirSlot = onAirSlotId;
        Iterator it = slots.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String slotId = (String) entry.getKey();
            ControlConnection conn = (ControlConnection) entry.getValue();
            String message = "{\"type\":\"tally\",\"onAir\":" + Objects.equals(slotId, onAirSlotId) + "}";
            try {
                conn.sendFrame(1, message.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                conn.close();
            }
        }
    }

    public final void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(0));
        serverSocket = socket;
        Thread thread = new Thread(new BeaconTask(6, this, socket), "lan-control-accept");
        thread.setDaemon(true);
        acceptThread = thread;
        thread.start();
        Log.i("LanControlServer", "camera control listening on " + socket.getLocalPort());
    }

    public final void stop() {
        ServerSocket socket = serverSocket;
        if (socket == null) {
            return;
        }
        serverSocket = null;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        Iterator it = connections.iterator();
        while (it.hasNext()) {
            ((ControlConnection) it.next()).close();
        }
        connections.clear();
        slots.clear();
        Thread thread = acceptThread;
        if (thread != null) {
            try {
                thread.join(1000L);
            } catch (InterruptedException interruptedException) {
            }
        }
        acceptThread = null;
    }
}
