package app.peer

import app.protocol.PacketParser
import app.transport.Socket
import common.Bundle
import control.Ack2
import control.ControlMessage
import control.ControlType
import control.KeepAlive
import control.Shutdown
import dataheader.PacketPosition
import format.OutputFrame
import format.OutputPacket
import handshake.Handshake
import handshake.HandshakeType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import transport.Packet
import java.nio.ByteBuffer
import kotlin.random.Random

/** The SRT socket operations of one session: each write holds the write lock while it sends. */
class StreamingOps(private val socket: Socket) {
    private val mutex = Mutex()

    val socketId = Random.nextInt() and Int.MAX_VALUE

    var sequence = Random.nextInt() and Int.MAX_VALUE

    var peerSocketId = 0

    private var messageNumber = 1

    /** Data packets sent and not yet acknowledged. */
    val sent = ArrayList<packets.Packet>()

    suspend fun writeRequest(handshake: Handshake?) {
        send(Bundle(handshake!!.toBytes()))
    }

    /** The next handshake of the given type (any type if null); other packets are skipped. */
    suspend fun readResponse(type: HandshakeType?): Handshake {
        while (true) {
            val packet = receive(1).first()
            if (packet is Handshake && (type == null || packet.handshakeType == type)) return packet
        }
    }

    suspend fun receive(count: Int): List<Packet> =
        List(count) { PacketParser.parse(socket.read() as ByteArray) }

    suspend fun writeCommand(type: ControlType?) {
        writeControl(if (type == ControlType.SHUTDOWN) Shutdown(type, 30) else KeepAlive(type!!, 30), null)
    }

    suspend fun writeControl(message: ControlMessage?, timestamp: Int?) {
        message!!.destinationSocketId = peerSocketId
        message.timestamp = timestamp ?: 0
        send(Bundle(message.toBytes()))
    }

    suspend fun writeSequence(ackSequence: Int, timestamp: Int?) {
        val ack2 = Ack2(ControlType.ACK2, 26)
        ack2.ackSequence = ackSequence
        ack2.headerInfo = ackSequence
        writeControl(ack2, timestamp)
    }

    /** Sends one data packet (in order, no key) and keeps it until acknowledged. */
    suspend fun writePacket(packet: OutputPacket?, timestamp: Int?) {
        val number = sequence
        sequence = (sequence + 1) and Int.MAX_VALUE
        val bytes = ByteBuffer.allocate(16 + packet!!.payload.size)
            .putInt(number)
            .putInt((packet.position.value() shl 30) or (1 shl 29) or (messageNumber and 0x3FFFFFF))
            .putInt(timestamp ?: 0)
            .putInt(peerSocketId)
            .put(packet.payload)
            .array()
        sent.add(packets.Packet(number, bytes))
        send(Bundle(bytes))
    }

    /** Splits each frame into payloads of at most 1316 bytes (7 TS packets), one message per frame. */
    suspend fun collectFrames(frames: List<OutputFrame>?, timestamp: Int?) {
        for (frame in frames!!) {
            val count = maxOf(1, (frame.data.size + 1315) / 1316)
            for (i in 0 until count) {
                val position = when {
                    count == 1 -> PacketPosition.SINGLE
                    i == 0 -> PacketPosition.FIRST
                    i == count - 1 -> PacketPosition.LAST
                    else -> PacketPosition.MIDDLE
                }
                val payload = frame.data.copyOfRange(i * 1316, minOf(frame.data.size, (i + 1) * 1316))
                writePacket(OutputPacket(payload, position), timestamp)
            }
            messageNumber++
        }
    }

    /** Drops the packets the peer acknowledged (those before lastAck). */
    fun acknowledge(lastAck: Int) {
        sent.removeAll(LimitPredicate(lastAck))
    }

    private suspend fun send(bundle: Bundle) {
        mutex.withLock { socket.write(bundle.bytes) }
    }
}
