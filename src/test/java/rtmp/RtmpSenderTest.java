/*
 * Tests the RTMP sender of a MediaClient: parameter sets sent through ParameterSetSender become
 * the sender's video config, queued frames are turned into FLV packets on the sender's own thread
 * and handed to the frame listener, and bitrate reports go to the host. A second test checks that
 * H264, H265 and AV1 parameter sets reach both the RTMP sender and the SRT packetizer, each side
 * in its own form.
 */
package rtmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import app.core.Host;
import app.media.MediaFrame;
import app.media.MediaTrackType;
import app.media.ParameterSetSender;
import codec.VideoCodec;
import format.Codec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import packetizer.VideoPacketizer;
import stream.MediaClient;
import video.NalPacket;

@RunWith(RobolectricTestRunner.class)
public class RtmpSenderTest {
    /**
     * Lists are synchronized so the sender's thread can add reports while the test thread polls
     * their sizes.
     */
    static final class RecordingHost implements Host {
        final List<String> errors = Collections.synchronizedList(new ArrayList<>());
        final List<Long> bitrates = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onError(String message) {
            errors.add(message);
        }

        @Override
        public void onNewBitrate(long bitrate) {
            bitrates.add(bitrate);
        }
    }

    private static byte[] b(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /**
     * Reads through a duplicate, so the buffer's position is left where it was.
     */
    private static byte[] remaining(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }

    @Test
    public void queuedFramesGoThroughTheFrameSendersToTheListener() throws Exception {
        RecordingHost host = new RecordingHost();
        MediaClient client = new MediaClient(host);
        RtmpSender sender = client.rtmp.sender;
        // The SPS has a four-byte start code and the PPS a three-byte one; both are stripped in
        // the first packet, where they appear as 0,5 then the five SPS bytes and 0,2 then the two
        // PPS bytes.
        ByteBuffer sps = ByteBuffer.wrap(b(0, 0, 0, 1, 0x67, 0x42, 0xC0, 0x1F, 0xAA));
        ByteBuffer pps = ByteBuffer.wrap(b(0, 0, 1, 0x68, 0xCE));
        new ParameterSetSender(client, 1).sendSpsPps(sps, pps, null);

        List<FlvPacket> received = Collections.synchronizedList(new ArrayList<>());
        // The listener is a suspend function called from Java: it gets the packet plus a
        // continuation and returns Unit to finish at once.
        sender.setFrameListener((packet, continuation) -> {
            received.add(packet);
            return Unit.INSTANCE;
        });
        // Both frames are queued before start, yet the config packet is still the first one the
        // listener gets, ahead of the key frame and the audio frame.
        sender.getFrameQueue().add(new MediaFrame(ByteBuffer.wrap(b(0, 0, 0, 1, 0x65, 1, 2)), 40000, true, MediaTrackType.VIDEO));
        sender.getFrameQueue().add(new MediaFrame(ByteBuffer.wrap(b(0x21, 0x10)), 40000, false, MediaTrackType.AUDIO));
        sender.start();
        for (int i = 0; i < 100 && (received.size() < 3 || host.bitrates.size() < 2); i++) Thread.sleep(50);
        // the reports at start and a second later add up to the bits of the tags handed on: 39 bytes
        assertEquals(39 * 8, host.bitrates.stream().mapToLong(Long::longValue).sum());

        // The 39 bytes are the 23 of the config packet, the 12 of the video tag and the 4 of the
        // audio tag.
        assertEquals(3, received.size());
        assertArrayEquals(b(0x17, 0, 0, 0, 0, 1, 0x42, 0xC0, 0x1F, 0xFF, 0xE1, 0, 5, 0x67, 0x42, 0xC0, 0x1F, 0xAA,
                1, 0, 2, 0x68, 0xCE), received.get(0).data);
        // The frame's four-byte start code is replaced by the length 0,0,0,3 of the three bytes
        // 0x65,1,2, and the frame time 40000 becomes timestamp 40.
        assertArrayEquals(b(0x17, 1, 0, 0, 0, 0, 0, 0, 3, 0x65, 1, 2), received.get(1).data);
        assertEquals(40, received.get(1).timestamp);
        assertArrayEquals(b(0xAF, 1, 0x21, 0x10), received.get(2).data);

        // muted audio is dropped, video goes on
        sender.setMuted(true);
        sender.getFrameQueue().add(new MediaFrame(ByteBuffer.wrap(b(0x21, 0x10)), 80000, false, MediaTrackType.AUDIO));
        sender.getFrameQueue().add(new MediaFrame(ByteBuffer.wrap(b(0, 0, 1, 0x41, 9)), 80000, false, MediaTrackType.VIDEO));
        for (int i = 0; i < 100 && received.size() < 4; i++) Thread.sleep(50);
        // An extra wait after the video packet arrives gives a wrongly passed audio frame time to
        // show up before the count is checked.
        Thread.sleep(100);
        assertEquals(4, received.size());
        // The frame marked non-key starts with 0x27 rather than the key frame's 0x17, and its
        // three-byte start code becomes the length 0,0,0,2.
        assertArrayEquals(b(0x27, 1, 0, 0, 0, 0, 0, 0, 2, 0x41, 9), received.get(3).data);
    }

    @Test
    public void parameterSetsReachBothSides() throws Exception {
        MediaClient client = new MediaClient(new RecordingHost());
        RtmpSender sender = client.rtmp.sender;
        VideoPacketizer srt = client.srtSession.transport.socket;
        byte[] sps = b(0, 0, 0, 1, 0x42, 1, 1, 1, 0x60, 0, 0, 0, 0x90, 0, 0, 0, 0, 0, 0x5D, 0xA0);
        byte[] pps = b(0, 0, 0, 1, 0x44, 1, 0xC1);
        byte[] vps = b(0, 0, 0, 1, 0x40, 1, 0x0C);

        // H264: the RTMP side gets the sets without start codes, SRT keeps them whole
        new ParameterSetSender(client, 1).sendSpsPps(ByteBuffer.wrap(sps), ByteBuffer.wrap(pps), null);
        NalPacket h264 = (NalPacket) sender.videoSender;
        // The stripped SPS is the 16 bytes after the four-byte start code, while SRT below keeps
        // all 20.
        assertArrayEquals(b(0x42, 1, 1, 1, 0x60, 0, 0, 0, 0x90, 0, 0, 0, 0, 0, 0x5D, 0xA0), remaining(h264.data.get(0)));
        assertEquals(Codec.AVC, srt.codec);
        assertArrayEquals(sps, srt.sps);
        assertArrayEquals(pps, srt.pps);
        assertNull(srt.vps);

        // H265 needs pps and vps; without them nothing changes on either side
        client.rtmp.settings.videoCodec = VideoCodec.H265;
        client.srtSession.transport.config.videoCodec = VideoCodec.H265;
        // With H265 set on both sides, a call without a vps throws before either side is changed,
        // as the two checks after it show.
        try {
            new ParameterSetSender(client, 1).sendSpsPps(ByteBuffer.wrap(sps), ByteBuffer.wrap(pps), null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("pps or vps can't be null with h265", e.getMessage());
        }
        assertSame(h264, sender.videoSender);
        assertEquals(Codec.AVC, srt.codec);
        // x265's SPS, with emulation-prevention bytes in its profile, tier and level
        byte[] hevcSps = b(0, 0, 0, 1, 0x42, 1, 1, 1, 0x60, 0, 0, 3, 0, 0x90, 0, 0, 3, 0, 0, 3, 0, 0x3C, 0xA0);
        ByteBuffer callerSps = ByteBuffer.wrap(hevcSps);
        new ParameterSetSender(client, 1).sendSpsPps(callerSps, ByteBuffer.wrap(pps), ByteBuffer.wrap(vps));
        NalPacket h265 = (NalPacket) sender.videoSender;
        List<FlvPacket> tags = new ArrayList<>();
        // send is a suspend function, so it is driven through runBlocking with raw Function2 and
        // Continuation types; the collector keeps every tag and returns Unit.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) (scope, c) -> h265.send(
                new MediaFrame(ByteBuffer.wrap(b(0, 0, 1, 0x26, 1)), 0, true, MediaTrackType.VIDEO),
                (packet, k) -> tags.add((FlvPacket) packet) ? Unit.INSTANCE : null, (Continuation) c));
        // the hvcC's profile, tier and level as ffmpeg's muxer writes them for that SPS
        assertArrayEquals(b(0x90, 'h', 'v', 'c', '1', 1, 1, 0x60, 0, 0, 0, 0x90, 0, 0, 0, 0, 0, 0x3C, 0xF0, 0),
                Arrays.copyOf(tags.get(0).data, 20));
        assertArrayEquals(b(0x44, 1, 0xC1), remaining(h265.data.get(1)));
        assertArrayEquals(b(0x40, 1, 0x0C), remaining(h265.data.get(2)));
        // Building the config leaves the caller's SPS buffer at position 0, so the caller can
        // still read it.
        assertEquals(0, callerSps.position());
        assertEquals(Codec.HEVC, srt.codec);
        assertArrayEquals(vps, srt.vps);

        // AV1: the RTMP side takes the sequence header OBU of the config, SRT the whole config
        byte[] av1 = b(0x12, 0, 0x0A, 5, 0, 0, 0, 0x40, 0);
        client.rtmp.settings.videoCodec = VideoCodec.AV1;
        client.srtSession.transport.config.videoCodec = VideoCodec.AV1;
        new ParameterSetSender(client, 1).sendSpsPps(ByteBuffer.wrap(av1), null, null);
        NalPacket av1Packet = (NalPacket) sender.videoSender;
        assertEquals(1, av1Packet.data.size());
        // Of the 9-byte config the first two bytes are dropped and the remaining 7 kept as the
        // single entry, while SRT gets all 9.
        assertArrayEquals(b(0x0A, 5, 0, 0, 0, 0x40, 0), remaining(av1Packet.data.get(0)));
        assertEquals(Codec.AV1, srt.codec);
        assertArrayEquals(av1, srt.sps);
        assertNull(srt.pps);

        // only track type 1 sends
        new ParameterSetSender(client, 0).sendSpsPps(ByteBuffer.wrap(sps), ByteBuffer.wrap(pps), null);
        assertSame(av1Packet, sender.videoSender);
    }
}
