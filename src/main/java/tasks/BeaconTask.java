/*
 * Runs one of three jobs chosen by kind, with a and b as its arguments. Kinds 6 and 8 are accept
 * loops. They take connections on the given server socket for as long as it is still the server's
 * current socket, and start a thread for each connection. They log accept errors only while that
 * socket is current. Kind 7 hands one map to an ingest's event sink. Any other kind throws.
 */
package tasks;

import android.util.Log;

import amf.ControlConnection;
import amf.LanControlServer;
import amf.LanIngest;
import amf.RtmpServer;
import amf.RtmpSession;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/** The LAN pool's tasks: 6 the control accept loop, 7 one event to the sink, 8 the RTMP accept loop. */
public final class BeaconTask implements Runnable {

    public final int kind;
    public final Object a;
    public final Object b;

    public BeaconTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 6: {
                LanControlServer server = (LanControlServer) a;
                ServerSocket socket = (ServerSocket) b;
                // Closing a ServerSocket makes a blocked accept throw. Once serverSocket no longer
                // equals this socket, that error goes unlogged and the loop exits.
                while (server.serverSocket == socket) {
                    try {
                        Socket s = socket.accept();
                        // Disables Nagle's algorithm so small control messages are sent without
                        // delay.
                        s.setTcpNoDelay(true);
                        ControlConnection connection = new ControlConnection(server, s);
                        server.connections.add(connection);
                        connection.thread.start();
                    } catch (IOException e) {
                        if (server.serverSocket == socket) { Log.w("LanControlServer", "accept: " + e.getMessage()); }
                    }
                }
                return;
            }
            case 7:
                ((LanIngest) a).eventSink.publish((Map<String, Object>) b);
                return;
            case 8: {
                RtmpServer server = (RtmpServer) a;
                ServerSocket socket = (ServerSocket) b;
                // Same loop shape as kind 6, but each RTMP session gets its own daemon thread.
                while (server.serverSocket == socket) {
                    try {
                        Socket s = socket.accept();
                        s.setTcpNoDelay(true);
                        RtmpSession session = new RtmpSession(server, s);
                        server.sessions.add(session);
                        // a session accepted while stop runs is closed here
                        if (server.serverSocket != socket) {
                            session.close();
                            return;
                        }
                        Thread thread = new Thread(session, "lan-rtmp-" + session.displayName);
                        // A daemon thread, so an open session does not keep the JVM alive.
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        if (server.serverSocket == socket) { Log.w("LanIngest", "rtmp accept: " + e.getMessage()); }
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("BeaconTask kind " + kind);
        }
    }
}
