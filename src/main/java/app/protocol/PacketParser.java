/*
 * Parses one received datagram into a Packet, with bit 7 of the first byte choosing the DATA or
 * CONTROL path. The data path reads a sequence word, a header word split into bit fields, a
 * timestamp and a socket id, then keeps every remaining byte as payload. The control path takes
 * its type from bits 23–16 of the first word. Each control subtype's readHeader consumes the
 * common header before its own fields are read. A code that matches no enum entry goes to
 * Checks.invalid, and null is returned if that call comes back. An empty array throws
 * ArrayIndexOutOfBoundsException at the first read.
 */
package app.protocol;

import control.Ack;
import control.Ack2;
import control.CongestionWarning;
import control.ControlType;
import control.ControlTypeCompanion;
import control.DropRequest;
import control.KeepAlive;
import control.Nak;
import control.PeerError;
import control.Shutdown;
import dataheader.KeyEncryption;
import dataheader.PacketPosition;
import errors.Checks;
import handshake.Handshake;
import handshake.HandshakeEncryption;
import handshake.HandshakeType;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import packet.DataPacket;
import packet.PacketType;
import packet.PacketTypeCompanion;
import streams.SendUtilsKt;
import strings.Strings;
import transport.Packet;
import util.ByteUtils;
import util.EntryList;

public abstract class PacketParser {
    public static Packet parse(byte[] data) throws IOException {
        // the top bit of the first byte tells data from control packets
        final int tag = (data[0] >>> 7) & 1;
        PacketType.Companion.getClass();
        PacketType packetType = PacketTypeCompanion.fromValue(tag);
        // One stream serves the whole parse and every read advances it, so the order of the reads
        // below follows the byte layout.
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        switch (packetType) {
            case DATA: {
                // Every field set below overwrites whatever value the constructor put there.
                DataPacket dataPacket = new DataPacket(0, null, null, 0, 0, 0, null, 511);
                dataPacket.sequenceNumber = SendUtilsKt.readUInt32(in);
                // Bit 31 of the first word is checked again against DATA, so a control word that
                // reached this branch is rejected.
                if (PacketTypeCompanion.fromValue((dataPacket.sequenceNumber >>> 31) & 1) != PacketType.DATA) {
                    Checks.invalid("error, parsing control packet as data packet");
                    return null;
                }
                int header = SendUtilsKt.readUInt32(in);
                // Header word layout: bits 31–30 position, bit 29 in-order flag, bits 28–27 key
                // encryption, bit 26 retransmitted flag, bits 25–0 message number. For 0xC0000005
                // the position index is 3, both flags are false, the encryption index is 0 and the
                // message number is 5.
                final int packetPositionIndex = (header >>> 30) & 3;
                PacketPosition.Companion.getClass();
                // Linear scan for the entry whose value() equals the two-bit index; if none
                // matches, the result stays null.
                Iterator it = ((EntryList) PacketPosition.entries()).iterator();
                PacketPosition packetPosition = null;
                while (true) {
                    if (it.hasNext()) {
                        final PacketPosition obj = (PacketPosition) it.next();
                        if (obj.value() == packetPositionIndex) {
                            packetPosition = obj;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (packetPosition == null) {
                    // An index with no matching entry is reported with its number, and the parse
                    // ends.
                    Checks.invalid(Strings.withNumber(packetPositionIndex, "unknown packet position: "));
                    return null;
                }
                dataPacket.packetPosition = packetPosition;
                dataPacket.inOrder = ((header >>> 29) & 1) == 1;
                final int encryptionIndex = (header >>> 27) & 3;
                KeyEncryption.Companion.getClass();
                Iterator it2 = ((EntryList) KeyEncryption.entries()).iterator();
                KeyEncryption encryption = null;
                while (true) {
                    if (it2.hasNext()) {
                        final KeyEncryption obj2 = (KeyEncryption) it2.next();
                        if (obj2.value() == encryptionIndex) {
                            encryption = obj2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (encryption == null) {
                    Checks.invalid(Strings.withNumber(encryptionIndex, "unknown key based encryption: "));
                    return null;
                }
                dataPacket.encryption = encryption;
                dataPacket.retransmitted = ((header >>> 26) & 1) == 1;
                // The low 26 bits allow message numbers from 0 up to 67,108,863.
                dataPacket.messageNumber = header & 0x3ffffff;
                dataPacket.timestamp = SendUtilsKt.readUInt32(in);
                dataPacket.socketId = SendUtilsKt.readUInt32(in);
                // On a ByteArrayInputStream, available() is the number of unread bytes. The
                // payload is therefore everything left after the four words and can be empty.
                byte[] dataBuffer = new byte[in.available()];
                SendUtilsKt.readFully(in, dataBuffer);
                dataPacket.payload = dataBuffer;
                return dataPacket;
            }
            case CONTROL: {
                // The type is read from a separate slice of data, which leaves the stream in at
                // its start. Each readHeader below therefore begins at the first byte.
                byte[] typeBuffer = ByteUtils.slice(data, BigEndianCodec.range(0, 4));
                int type = SendUtilsKt.readUInt32(new ByteArrayInputStream(typeBuffer));
                ControlType.Companion.getClass();
                // Bits 23–16 of the first word carry the control type; for 0x80020000 this gives
                // 0x8002 & 255 = 2.
                ControlType controlType = ControlTypeCompanion.fromValue((type >>> 16) & 255);
                switch (controlType) {
                    case HANDSHAKE: {
                        final Handshake handshake = new Handshake();
                        // readHeader must run first, because it consumes the common header so the
                        // reads below land on the handshake body.
                        handshake.readHeader(in);
                        handshake.version = SendUtilsKt.readUInt32(in);
                        // The encryption field is 16 bits wide, and so is the extension field read
                        // after it.
                        final int encryptionType = SendUtilsKt.readUInt16(in);
                        HandshakeEncryption.Companion.getClass();
                        Iterator it3 = ((EntryList) HandshakeEncryption.entries()).iterator();
                        HandshakeEncryption handshakeEncryption = null;
                        while (true) {
                            if (it3.hasNext()) {
                                final HandshakeEncryption obj3 = (HandshakeEncryption) it3.next();
                                if (obj3.value() == encryptionType) {
                                    handshakeEncryption = obj3;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (handshakeEncryption == null) {
                            Checks.invalid(Strings.withNumber(encryptionType, "unknown encryption: "));
                            return null;
                        }
                        handshake.encryption = handshakeEncryption;
                        handshake.extensionField = SendUtilsKt.readUInt16(in);
                        // Masking with Integer.MAX_VALUE clears bit 31, so 0x80000010 becomes 16.
                        // The same mask is used for the other sequence numbers below.
                        handshake.initialSequence = SendUtilsKt.readUInt32(in) & Integer.MAX_VALUE;
                        handshake.mtu = SendUtilsKt.readUInt32(in);
                        handshake.flowWindowSize = SendUtilsKt.readUInt32(in);
                        final int handshakeTypeValue = SendUtilsKt.readUInt32(in);
                        HandshakeType.Companion.getClass();
                        Iterator it4 = ((EntryList) HandshakeType.entries()).iterator();
                        HandshakeType handshakeType = null;
                        while (true) {
                            if (it4.hasNext()) {
                                final HandshakeType obj4 = (HandshakeType) it4.next();
                                if (obj4.value() == handshakeTypeValue) {
                                    handshakeType = obj4;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (handshakeType == null) {
                            Checks.invalid(Strings.withNumber(handshakeTypeValue, "unknown handshake type: "));
                            return null;
                        }
                        handshake.handshakeType = handshakeType;
                        // The socket id and the SYN cookie follow the handshake type, in that
                        // order.
                        handshake.socketId = SendUtilsKt.readUInt32(in);
                        handshake.synCookie = SendUtilsKt.readUInt32(in);
                        // four trailing words are read and discarded
                        SendUtilsKt.readUInt32(in);
                        SendUtilsKt.readUInt32(in);
                        SendUtilsKt.readUInt32(in);
                        SendUtilsKt.readUInt32(in);
                        return handshake;
                    }
                    case KEEP_ALIVE: {
                        // Only the common header and one further word are consumed, and that
                        // word's value is discarded.
                        final KeepAlive keepAlive = new KeepAlive(ControlType.KEEP_ALIVE, 30);
                        keepAlive.readHeader(in);
                        SendUtilsKt.readUInt32(in);
                        return keepAlive;
                    }
                    case ACK: {
                        final Ack ack = new Ack(ControlType.ACK, 30);
                        // The fields are zeroed before readHeader, then each one is overwritten
                        // from the stream in the fixed order below.
                        ack.lastAckPacket = 0;
                        ack.rtt = 0;
                        ack.rttVariance = 0;
                        ack.availableBuffer = 0;
                        ack.packetReceivingRate = 0;
                        ack.linkCapacity = 0;
                        ack.receivingRate = 0;
                        ack.readHeader(in);
                        ack.lastAckPacket = SendUtilsKt.readUInt32(in) & Integer.MAX_VALUE;
                        ack.rtt = SendUtilsKt.readUInt32(in);
                        ack.rttVariance = SendUtilsKt.readUInt32(in);
                        ack.availableBuffer = SendUtilsKt.readUInt32(in);
                        ack.packetReceivingRate = SendUtilsKt.readUInt32(in);
                        ack.linkCapacity = SendUtilsKt.readUInt32(in);
                        ack.receivingRate = SendUtilsKt.readUInt32(in);
                        return ack;
                    }
                    case NAK: {
                        final Nak nak = new Nak();
                        nak.readHeader(in);
                        // a set top bit starts a range; a lone number is stored twice
                        int possibleRange = 0;
                        // The loop runs while a whole word remains, so 1 to 3 trailing bytes are
                        // left unread.
                        while (in.available() >= 4) {
                            final int packetNum = SendUtilsKt.readUInt32(in);
                            // Trace: 0x80000005 then 9 adds [0x80000005, 9], a range whose start
                            // keeps its top bit. A following 12 with the flag clear adds [12, 12].
                            int flag = (packetNum >> 31) & 1;
                            if (flag == 0) {
                                nak.lostPackets.add(Integer.valueOf(packetNum));
                                if (possibleRange == 0) {
                                    nak.lostPackets.add(Integer.valueOf(packetNum));
                                }
                                possibleRange = 0;
                            } else {
                                nak.lostPackets.add(Integer.valueOf(packetNum));
                                possibleRange = 1;
                            }
                        }
                        return nak;
                    }
                    case CONGESTION_WARNING: {
                        // Same shape as keep-alive: the header, then one discarded word.
                        final CongestionWarning congestionWarning = new CongestionWarning(ControlType.CONGESTION_WARNING, 30);
                        congestionWarning.readHeader(in);
                        SendUtilsKt.readUInt32(in);
                        return congestionWarning;
                    }
                    case SHUTDOWN: {
                        // Shutdown has no body of its own beyond one discarded word after the
                        // header.
                        final Shutdown shutdown = new Shutdown(ControlType.SHUTDOWN, 30);
                        shutdown.readHeader(in);
                        SendUtilsKt.readUInt32(in);
                        return shutdown;
                    }
                    case ACK2: {
                        final Ack2 ack2 = new Ack2(ControlType.ACK2, 26);
                        ack2.ackSequence = 0;
                        ack2.readHeader(in);
                        // readHeader has just set headerInfo, so the ACK2 sequence comes from the
                        // header rather than the body.
                        ack2.ackSequence = ack2.headerInfo;
                        SendUtilsKt.readUInt32(in);
                        return ack2;
                    }
                    case DROP_REQ: {
                        final DropRequest dropReq = new DropRequest(ControlType.DROP_REQ, 26);
                        dropReq.messageNumber = 0;
                        dropReq.firstSequence = 0;
                        dropReq.lastSequence = 0;
                        dropReq.readHeader(in);
                        // The message number comes from headerInfo. The first and last sequence
                        // words follow, each with bit 31 cleared.
                        dropReq.messageNumber = dropReq.headerInfo;
                        dropReq.firstSequence = SendUtilsKt.readUInt32(in) & Integer.MAX_VALUE;
                        dropReq.lastSequence = SendUtilsKt.readUInt32(in) & Integer.MAX_VALUE;
                        return dropReq;
                    }
                    case PEER_ERROR: {
                        final PeerError peerError = new PeerError(ControlType.PEER_ERROR, 26);
                        peerError.errorCode = 0;
                        peerError.readHeader(in);
                        // The error code is the header's headerInfo; one more word is read and
                        // discarded.
                        peerError.errorCode = peerError.headerInfo;
                        SendUtilsKt.readUInt32(in);
                        return peerError;
                    }
                    case USER_DEFINED:
                        // User-defined control packets are rejected here, whatever their body
                        // holds.
                        Checks.invalid("user defined type is not allowed");
                        return null;
                    default:
                        Checks.invalid(Strings.concat("unknown control type: ", controlType.name()));
                        return null;
                }
            }
            default:
                // Reached only if fromValue returns a type other than DATA or CONTROL.
                Checks.unreachable();
                return null;
        }
    }
}
