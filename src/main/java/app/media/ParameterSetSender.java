/*
 * Packs codec parameter sets into an RTMP header packet, then gives the same buffers to the SRT
 * packetizer. The RTMP sender's codec setting decides which buffers are required and how they are
 * packed. A missing required buffer ends the call before either transport is touched, so neither
 * side is left half updated.
 */
package app.media;

import android.util.Log;

import androidx.lifecycle.h_2;

import video.NalPacket;

import rtmp.RtmpConnection;
import rtmp.RtmpSender;

import java.nio.ByteBuffer;

import app.peer.SrtSession;
import app.peer.SrtTransport;

import packetizer.VideoPacketizer;
import common.CodecMapper;

import kotlin.collections.CollectionsKt;

import stream.MediaClient;

import codec.SendUtilsKt;

public final class ParameterSetSender {


  private final void unusedSend(final ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {
  }

  public final int trackType;

  public ParameterSetSender(MediaClient client, int trackType) {
    this.trackType = trackType;
    this.client = client;
  }



  /**
   * @param pps может быть null при использовании av1
   * @param vps может быть null при использовании h264
   */
  public void sendSpsPps(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {
    // Any trackType other than 1 reaches the empty default, and the call does nothing.
    switch (this.trackType) {
      case 1: {
        // duplicate() gives each buffer its own position and limit, so the position moves below
        // leave the caller's buffers where they were.
        ByteBuffer sps2 = sps.duplicate();
        ByteBuffer pps2 = pps != null ? pps.duplicate() : null;
        ByteBuffer vps2 = vps != null ? vps.duplicate() : null;

        {
          MediaClient mediaClient = client;

          {
            RtmpConnection rtmpClient = mediaClient.rtmp;
            Log.i("RtmpClient", "send sps and pps");
            RtmpSender sender = rtmpClient.sender;
            NalPacket spsPpsPacket;
            switch (sender.settings.videoCodec) {
              case H265: {
                // H265 needs all three sets; without them this throws before the SRT update below.
                if (vps2 == null || pps2 == null) {
                  h_2.q("pps or vps can't be null with h265");
                  return;
                }
                spsPpsPacket = new NalPacket(1);
                // The H265 list order is sps, pps, vps, each passed through stripStartCode
                // together with the packet.
                spsPpsPacket.data = CollectionsKt.listOf(
                    new ByteBuffer[]{
                        NalPacket.stripStartCode(spsPpsPacket, sps2),
                        NalPacket.stripStartCode(spsPpsPacket, pps2),
                        NalPacket.stripStartCode(spsPpsPacket, vps2)
                    });
                break;
              }
              // AV1 uses only sps, converted by toAv1Buffers, so pps and vps are not checked and
              // may be null.
              case AV1: {
                spsPpsPacket = new NalPacket(2);
                spsPpsPacket.data = SendUtilsKt.toAv1Buffers(sps2);
                break;
              }
              // Covers H264 and every codec not listed above; PPS is required here, and VPS is not
              // used for RTMP.
              default: {
                if (pps2 == null) {
                  h_2.q("pps can't be null with h264");
                  return;
                }
                spsPpsPacket = new NalPacket(0);
                // срезы без стартового кода, сами буферы остаются для SRT
                ByteBuffer[] buffers = new ByteBuffer[2];
                // Moving position past the start code makes slice() begin at the parameter-set
                // bytes: if startCodeSize returns 4, a 24-byte buffer gives a 20-byte slice. sps2
                // and pps2 keep this moved position when they reach toByteArray below.
                sps2.position(SendUtilsKt.startCodeSize(sps2));
                buffers[0] = sps2.slice();
                pps2.position(SendUtilsKt.startCodeSize(pps2));
                buffers[1] = pps2.slice();
                spsPpsPacket.data = CollectionsKt.listOf(buffers);
              }
            }
            sender.videoSender = spsPpsPacket;

            {
              SrtSession srtClient = mediaClient.srtSession;
              Log.i("SrtClient", "send sps and pps");
              SrtTransport transport = srtClient.transport;

              {
                VideoPacketizer packetizer = transport.socket;
                // The SRT codec comes from the SRT config through CodecMapper, not from the RTMP
                // setting, and absent pps or vps stay null on the packetizer.
                packetizer.codec = CodecMapper.toCodec(transport.config.videoCodec);
                packetizer.sps = VideoPacketizer.toByteArray(sps2);
                packetizer.pps = pps2 != null ? VideoPacketizer.toByteArray(pps2) : null;
                packetizer.vps = vps2 != null ? VideoPacketizer.toByteArray(vps2) : null;
              }
            }
          }
        }
        break;
      }
      default: break;
    }
  }

  public final MediaClient client;
}
