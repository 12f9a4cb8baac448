/*
 * Runs an SRT caller session. connect stores the URL, and on an IO coroutine open connects a
 * UdpSocket and does the two-step handshake, induction and then conclusion, through a
 * StreamingOps. Once the peer's socket ID is known, handing the ops to SrtTransport lets queued
 * frames go out. receiveLoop answers ACKs, posts peer errors to the main thread and stops on
 * SHUTDOWN. closeConnection and restart tear the socket down, and restart rebuilds it from the
 * stored URL.
 */
package app.peer

import android.os.Handler
import android.os.Looper
import app.core.Host
import app.coroutines.IoDispatcher
import app.socket.UdpSocket
import app.transport.SocketType
import control.Ack
import control.PeerError
import control.Shutdown
import handshake.Handshake
import handshake.HandshakeEncryption
import handshake.HandshakeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URI

/** An SRT caller: handshake over UdpSocket, then the receive loop through PacketParser. */
class SrtSession(@JvmField val listener: Host) {
    @JvmField
    val transport = SrtTransport()

    private val scope = CoroutineScope(IoDispatcher)
    private var url: URI? = null
    private var socket: UdpSocket? = null
    private var ops: StreamingOps? = null

    fun connect(url: String) {
        this.url = URI(url)
        scope.launch {
            try {
                open()
            } catch (e: Throwable) {
                // Any failure while opening, including a handshake read error, reaches the host as
                // one error message.
                listener.onError("Connection failed: ${e.message}")
            }
        }
    }

    private suspend fun open() {
        val uri = url ?: return
        val udp = UdpSocket(uri.host, uri.port, SocketType.UNICAST)
        udp.connect()
        // Stored before the handshake so that closeConnection and receiveLoop can see it.
        socket = udp
        val ops = StreamingOps(udp)
        this.ops = ops
        val request = Handshake()
        request.version = 4
        request.encryption = HandshakeEncryption.NONE
        request.extensionField = 2
        request.initialSequence = ops.sequence
        request.mtu = 1500
        request.flowWindowSize = 8192
        request.handshakeType = HandshakeType.INDUCTION
        request.socketId = ops.socketId
        ops.writeRequest(request)
        // The peer's cookie from the induction reply is echoed in the conclusion request.
        request.synCookie = ops.readResponse(HandshakeType.INDUCTION).synCookie
        // HSv5 conclusion with HSREQ (SRT 1.5.0, TSBPDSND|TLPKTDROP|NAKREPORT|REXMITFLG, 120 ms):
        // libsrt then answers with full 7-word ACKs, which PacketParser reads
        request.version = 5
        request.extensionField = 1
        request.srtVersion = 0x010500
        request.srtFlags = 0x39
        request.senderTsbpdDelay = 120
        request.handshakeType = HandshakeType.CONCLUSION
        ops.writeRequest(request)
        ops.peerSocketId = ops.readResponse(HandshakeType.CONCLUSION).socketId
        // Set only after peerSocketId, so flushed frames are addressed to the peer.
        transport.ops = ops
        scope.launch { receiveLoop() }
    }

    suspend fun receiveLoop() {
        val ops = ops ?: return
        // Ends once closeConnection has cleared the socket field.
        while (socket?.isConnected() == true) {
            when (val packet = ops.receive(1).first()) {
                is Ack -> {
                    // Each ACK is answered with an ACK2 carrying its header value, and then the
                    // acknowledged packets leave the sent list.
                    ops.writeSequence(packet.headerInfo, null)
                    ops.acknowledge(packet.lastAckPacket)
                }
                is PeerError -> {
                    val reporter = PeerErrorReporter(this, packet.errorCode)
                    Handler(Looper.getMainLooper()).post { reporter() }
                }
                is Shutdown -> {
                    closeConnection(this, false)
                    return
                }
                else -> {}
            }
        }
    }

    companion object {
        /** Closes the socket, first telling the peer with a SHUTDOWN if sendShutdown is set. */
        @JvmStatic
        suspend fun closeConnection(session: SrtSession, sendShutdown: Boolean) {
            if (sendShutdown) session.ops?.writeCommand(control.ControlType.SHUTDOWN)
            // Clearing the transport's ops makes later frames wait in its queue instead of being
            // sent.
            session.transport.ops = null
            session.socket?.close()
            session.socket = null
        }

        @JvmStatic
        suspend fun restart(session: SrtSession) {
            closeConnection(session, false)
            session.open()
        }
    }
}
