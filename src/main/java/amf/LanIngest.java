/*
 * Runs a pool of LAN camera slots. start binds an RTMP listening socket, creates one
 * SurfaceDecoder per slot name, then brings up a control server and a discovery beacon; if the
 * beacon fails, the RTMP server and control port are rolled back. Video tags arriving from
 * sessions go through onVideoTag. It parses legacy FLV or enhanced-RTMP headers into a config, a
 * frame or a note, then applies it under the slot's decoderLock, either decoding into the preview
 * or building a throttled keyframe thumbnail. selectSlot, clearSelection and reattachSource move
 * the single GlSurfaceHolder between slots and broadcast the tally, and stop tears everything down
 * and reports remembered publishers as gone.
 */
package amf;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import app.render.GlSurfaceHolder;
import app.render.LogSink;

import audio.AudioSink;

import camera.preview.PreviewView;

import checks.Checks;

import errors.IllegalFrameException;

import events.EventSink;

import gl.GlProvider;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import lang.Compare;

import numeric.Bounds;

import ranges.IntIterator;

import strings.Strings;

import tasks.BeaconTask;

import text.Charsets;
import text.StringUtils;

import util.Iterables;
import util.Lists;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * hosts the LAN camera pool: an embedded [RtmpServer] takes one stream per camera slot,
 * a [LanBeacon] announces it and a [LanControlServer] carries the tally. the selected
 * slot feeds the OpenGL preview through a [GlSurfaceHolder]; the others only produce
 * `eventType: "lan_frame"` thumbnails. `eventType: "lan_camera"` reports a publisher
 * that went away.
 */
public final class LanIngest {

    /**
     * Each attachSource reads this provider, and it must yield a PreviewView; glContext below is
     * handed to each new GlSurfaceHolder.
     */
    public final GlProvider glProvider;
    public final GlProvider glContext;
    public final EventSink eventSink;
    /**
     * Bound explicitly to the main looper, so events posted through it run on the main thread
     * whichever thread builds the LanIngest.
     */
    public final Handler mainHandler;
    /**
     * Maps a slot name to a publisher display name; every access shown here synchronizes on the
     * map itself, because session threads and UI calls both reach it.
     */
    public final HashMap<String, String> pendingNames = new HashMap<String, String>();

    /**
     * Non-null means ingest is running: start refuses a second run while it is set, and selectSlot
     * refuses while it is null.
     */
    public RtmpServer rtmpServer;
    public LanBeacon beacon;
    public LanControlServer controlPort;
    public GlSurfaceHolder glSource;
    /**
     * Typed as Object; it starts as Lists.EMPTY and start replaces it with the list of slot names.
     */
    public Object slots = Lists.EMPTY;
    /**
     * Keyed by the slot names built in start; onVideoTag reads it from session threads while UI
     * calls read it too, hence the concurrent map.
     */
    public final ConcurrentHashMap<String, SurfaceDecoder> slotDecoders = new ConcurrentHashMap<String, SurfaceDecoder>();
    /**
     * Name of the slot feeding the preview, or null; it can be set while glSource is null if
     * attaching failed.
     */
    public String activeSlot;

    public LanIngest(GlProvider glProvider, GlProvider glContext, EventSink eventSink) {
        this.glProvider = glProvider;
        this.glContext = glContext;
        this.eventSink = eventSink;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** logs a camera leaving the control port. */
    public static void logControlLeft(String name) {
        Log.i("LanIngest", "camera control: " + name + " left");
    }

    /** opens the RTMP port, sets up `slotCount` camera slots, the control port and the discovery beacon. */
    public void start(String networkId, String slotKey, Integer port, Integer slotCount) {
        if (rtmpServer != null) {
            // A second start returns here without touching any state.
            androidx.lifecycle.h_2.s("LAN ingest is already running");
            return;
        }
        // The key is trimmed, so "  abc " becomes "abc"; a null, empty or all-blank key makes
        // start return without opening anything.
        String key = slotKey == null ? null : StringUtils.trim(slotKey).toString();
        if (key == null || key.length() == 0) { key = null; }
        if (key == null) {
            androidx.lifecycle.h_2.q("key is empty");
            return;
        }
        // Defaults to 1935, the standard RTMP port, when no port is given.
        int rtmpPort = port != null ? port.intValue() : 1935;
        // Defaults to four slots when no count is given, with 1 and 16 passed to Bounds.clamp as
        // the bounds.
        int count = Bounds.clamp(slotCount != null ? slotCount.intValue() : 4, 1, 16);

        List<String> slotNames = new ArrayList<String>();
        // A count of 3 gives cam1, cam2 and cam3; these names are both the slotDecoders keys and
        // the slot list handed to the RtmpServer.
        for (int i = 1; i <= count; i++) { slotNames.add("cam" + i); }
        String name = networkId == null ? null : StringUtils.trim(networkId).toString();
        if (name == null || name.length() == 0) { name = null; }
        // A missing or blank network id falls back to a fixed default beacon name.
        String beaconName = name != null ? name : "Lumora phone studio";

        // Both maps are reset before the server exists, so no session can land on a decoder or
        // name left from an earlier run.
        slotDecoders.clear();
        synchronized (pendingNames) { pendingNames.clear(); }
        slots = slotNames;
        for (String slotName : slotNames) { slotDecoders.put(slotName, new SurfaceDecoder(slotName, this)); }

        RtmpServer server = new RtmpServer(rtmpPort, slotNames, key, this);
        // The listening socket is bound only if the server does not already hold one;
        // reuse-address is set before bind so a quick restart can rebind the port.
        if (server.serverSocket == null) {
            ServerSocket socket = null;
            try {
                socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(rtmpPort));
            } catch (IOException e) {
                // On a bind failure the half-made socket is closed and the IOException is rethrown
                // unchecked, so start throws with rtmpServer still null.
                if (socket != null) { try { socket.close(); } catch (IOException ignored) {} }
                throw sneakyThrow(e);
            }
            server.serverSocket = socket;
            // The accept thread is a daemon and is recorded on the server before it starts.
            Thread thread = new Thread(new BeaconTask(8, server, socket), "lan-rtmp-accept");
            thread.setDaemon(true);
            server.acceptThread = thread;
            thread.start();
        }
        rtmpServer = server;
        LanControlServer control = new LanControlServer(this);
        // A control port failure is not fatal: it is only logged, and controlPort stays null
        // unless the server actually bound a socket, which turns tally broadcasts off.
        try {
            control.start();
        } catch (Exception e) {
            Log.w("LanIngest", "no camera control port (" + e.getMessage() + "); tally is off");
        }
        controlPort = control.serverSocket != null ? control : null;
        // Null when there is no control server; this value goes to the beacon.
        Integer controlPortNumber = controlPort != null
                ? (controlPort.serverSocket != null ? Integer.valueOf(controlPort.serverSocket.getLocalPort()) : Integer.valueOf(0))
                : null;
        // the discovery beacon goes up last
        LanBeacon newBeacon = new LanBeacon(beaconName, rtmpPort, key, controlPortNumber, new LogSink(15, this));
        try {
            newBeacon.start();
        } catch (Exception e) {
            // A beacon failure undoes the control port and RTMP server, so a failed start leaves
            // rtmpServer null and start can be called again.
            if (controlPort != null) { controlPort.stop(); }
            controlPort = null;
            server.stop();
            rtmpServer = null;
            // The return after Checks.fail runs only if that call returns.
            Checks.fail(Strings.concat("beacon socket: ", e.getMessage()));
            return;
        }
        beacon = newBeacon;
        // Recomputed the same way as controlPortNumber, only for the log line.
        Integer boundControl = controlPort != null
                ? (controlPort.serverSocket != null ? Integer.valueOf(controlPort.serverSocket.getLocalPort()) : Integer.valueOf(0))
                : null;
        // Collects the 4-byte (IPv4), non-loopback addresses of interfaces that are up, for the
        // log only; an exception midway keeps whatever was gathered so far.
        List<String> addresses = new ArrayList<String>();
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            if (ifaces != null) {
                while (ifaces.hasMoreElements()) {
                    NetworkInterface iface = ifaces.nextElement();
                    if (iface.isUp() && !iface.isLoopback()) {
                        for (Enumeration<InetAddress> addrs = iface.getInetAddresses(); addrs.hasMoreElements();) {
                            InetAddress addr = addrs.nextElement();
                            if (addr.getAddress().length == 4 && !addr.isLoopbackAddress()) {
                                String a = addr.getHostAddress();
                                if (a != null) { addresses.add(a); }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // addresses stay empty
        }
        Log.i("LanIngest", "started '" + beaconName + "' rtmp:" + rtmpPort + " control:" + boundControl + " slots=" + slotNames + " addresses=" + addresses);
    }

    /** selects the slot that feeds the preview. */
    public void selectSlot(String slot) {
        // Selecting a slot requires a running server.
        RtmpServer server = rtmpServer;
        if (server == null) {
            androidx.lifecycle.h_2.s("LAN ingest is not running");
            return;
        }
        // A null or unknown slot name is refused before the current selection is touched.
        SurfaceDecoder next = slot == null ? null : slotDecoders.get(slot);
        if (next == null) {
            androidx.lifecycle.h_2.q(Strings.surround("no such slot '", slot, "'"));
            return;
        }
        // Re-selecting the active slot is a no-op only when a holder exists; after a failed
        // attach, glSource is null, so the same slot can be retried.
        if (Compare.equal(activeSlot, slot) && glSource != null) { return; }
        // Clearing first releases the old decoder and broadcasts a null tally, so listeners see no
        // selection, then the new slot.
        clearSelection();
        attachSource(next);
        // activeSlot is set even if attachSource returned without a holder, which lets
        // reattachSource retry later.
        activeSlot = slot;
        LanControlServer control = controlPort;
        if (control != null) { control.broadcastTally(slot); }
    }

    /** detaches the source and stops the active slot's decoder. */
    public void clearSelection() {
        String slot = activeSlot;
        // With nothing selected there is nothing to release and no tally is sent.
        if (slot == null) { return; }
        activeSlot = null;
        GlSurfaceHolder holder = glSource;
        // The holder is stopped before the decoder it reads from is released.
        if (holder != null) { holder.stop(); }
        glSource = null;
        SurfaceDecoder decoder = slotDecoders.get(slot);
        if (decoder != null) {
            // running=false sends this slot's later frames back to the thumbnail path in
            // onVideoTag; with lastFrameTime at 0, its next keyframe yields a thumbnail at once,
            // since now − 0 ≥ 2000.
            synchronized (decoder.decoderLock) {
                decoder.running = false;
                decoder.releaseDecoder();
                decoder.outputSurface = null;
                decoder.needsKeyframe = true;
                decoder.lastFrameTime = 0L;
            }
        }
        LanControlServer control = controlPort;
        if (control != null) { control.broadcastTally(null); }
    }

    /** a slot's publisher went away; resets its decoders and reports it gone. */
    public void removeSlot(RtmpSession session, String name) {
        String displayName;
        // A remembered name is preferred over the session's own displayName, and the entry is
        // removed so stop will not report it again.
        synchronized (pendingNames) {
            String removed = pendingNames.remove(name);
            displayName = removed != null ? removed : session.displayName;
        }
        SurfaceDecoder slotDecoder = slotDecoders.get(name);
        if (slotDecoder != null) {
            // The main decoder is released under decoderLock, while the thumbnail decoder is
            // released after the lock is dropped; running and the stored codec data are left as
            // they are.
            synchronized (slotDecoder.decoderLock) {
                slotDecoder.releaseDecoder();
                slotDecoder.needsKeyframe = true;
            }
            slotDecoder.releaseThumbnailDecoder();
        }
        final Map<String, Object> event = MapsKt.mapOf(
                new Pair<String, Object>("eventType", "lan_camera"),
                new Pair<String, Object>("slot", name),
                new Pair<String, Object>("state", "gone"),
                new Pair<String, Object>("name", displayName));
        // The event is handed to the main looper rather than published on the session thread.
        mainHandler.post(new BeaconTask(7, this, event));
    }

    /** publishes the `eventType: "lan_frame"` JPEG to the UI panel, posted to the main thread. */
    public void sendThumbnail(String slot, byte[] jpeg) {
        // NO_WRAP keeps the Base64 JPEG on one line with no line breaks.
        final Map<String, Object> event = MapsKt.mapOf(
                new Pair<String, Object>("eventType", "lan_frame"),
                new Pair<String, Object>("slot", slot),
                new Pair<String, Object>("jpeg", Base64.encodeToString(jpeg, Base64.NO_WRAP)));
        mainHandler.post(new BeaconTask(7, this, event));
    }

    /** parses one FLV / enhanced-RTMP video tag for the session's slot and feeds its decoder or thumbnailer. */
    public void onVideoTag(RtmpSession session, long timestamp, byte[] tag) throws IOException {
        // Tags from a session without a slot name, or for a slot no longer in the map, are
        // dropped.
        String name = session.slotName;
        if (name == null) { return; }
        SurfaceDecoder slot = slotDecoders.get(name);
        if (slot == null) { return; }
        // the NALU length width applies to decoded VCL frames; config tags reset it
        int nalLen;
        synchronized (slot.decoderLock) {
            // The NALU length width is read before parsing, so a config in this same tag affects
            // only later tags.
            nalLen = slot.nalLengthSize;
        }
        VideoUnit frame;
        if (tag.length == 0) {
            frame = new InvalidConfig("empty video tag");
        } else {
            int first = tag[0] & 0xFF;
            // The high bit of byte 0 marks an enhanced-RTMP header.
            if ((first & 0x80) != 0) {
                // enhanced RTMP
                int frameType = (first >> 4) & 7;
                int packetType = first & 0xF;
                if (tag.length < 5) {
                    frame = new InvalidConfig("short enhanced video tag");
                } else {
                    // Bytes 1 to 4 hold the FourCC; only hvc1 and avc1 map to a decoder mime type.
                    String fourCc = new String(tag, 1, 4, Charsets.TEXT);
                    String mime;
                    if (fourCc.equals("hvc1")) {
                        mime = "video/hevc";
                    } else if (fourCc.equals("avc1")) {
                        mime = "video/avc";
                    } else {
                        mime = null;
                    }
                    if (mime == null) {
                        frame = new InvalidConfig("unsupported enhanced-RTMP codec ".concat(fourCc));
                    } else {
                        switch (packetType) {
                            case 0: // sequence start -> decoder config
                                frame = mime.equals("video/avc") ? VideoUnit.parseAvcConfig(tag) : VideoUnit.parseHevcConfig(tag);
                                break;
                            case 1: { // coded frames
                                if (tag.length < 8) {
                                    frame = new InvalidConfig("short coded frame");
                                } else {
                                    // Packet type 1 carries a signed 24-bit composition offset in
                                    // bytes 5 to 7, so its NAL units start at byte 8.
                                    int cto = VideoUnit.readSignedInt24(5, tag);
                                    frame = new VideoFrame(mime, frameType == 1, cto, VideoUnit.toAnnexB(tag, 8, nalLen));
                                }
                                break;
                            }
                            case 2:
                                frame = new InvalidConfig("end of sequence");
                                break;
                            case 3: // coded frames (no composition time)
                                // Packet type 3 has no offset field, so NAL units start at byte 5
                                // and the offset is 0.
                                frame = new VideoFrame(mime, frameType == 1, 0, VideoUnit.toAnnexB(tag, 5, nalLen));
                                break;
                            case 4:
                                frame = new InvalidConfig("metadata");
                                break;
                            case 5:
                                frame = new InvalidConfig("mpeg2ts sequence start");
                                break;
                            default:
                                frame = new InvalidConfig(Strings.format(packetType, "unknown enhanced packet type "));
                                break;
                        }
                    }
                }
            } else {
                // legacy FLV video
                int frameType = (first >> 4) & 0xF;
                // With first byte 0x17, frameType is 1 and codecId is 7 (H.264); 0x1C gives
                // codecId 12 (HEVC).
                int codecId = first & 0xF;
                String mime = codecId == 12 ? "video/hevc" : (codecId == 7 ? "video/avc" : null);
                if (mime == null) {
                    frame = new InvalidConfig(Strings.format(codecId, "unsupported FLV video codec id "));
                } else if (tag.length < 5) {
                    frame = new InvalidConfig("short video tag");
                } else {
                    // Byte 1 is the packet type and bytes 2 to 4 the composition offset, so
                    // payload data begins at byte 5.
                    int packetType = tag[1] & 0xFF;
                    int cto = VideoUnit.readSignedInt24(2, tag);
                    switch (packetType) {
                        case 0: // AVCC/HVCC config
                            frame = mime.equals("video/avc") ? VideoUnit.parseAvcConfig(tag) : VideoUnit.parseHevcConfig(tag);
                            break;
                        case 1: // length-prefixed VCL NAL units
                            frame = new VideoFrame(mime, frameType == 1, cto, VideoUnit.toAnnexB(tag, 5, nalLen));
                            break;
                        case 2:
                            frame = new InvalidConfig("end of sequence");
                            break;
                        default:
                            frame = new InvalidConfig(Strings.format(packetType, "unknown AVC packet type "));
                            break;
                    }
                }
            }
        }
        boolean releaseThumbnail = false;
        ThumbnailJob thumbnailJob = null;
        synchronized (slot.decoderLock) {
            // After stop marks a slot closed, every parsed unit is dropped.
            if (slot.closed) { return; }
            if (frame instanceof VideoConfig) {
                VideoConfig cfg = (VideoConfig) frame;
                // A config counts as new if the mime type differs, no codec data was stored, the
                // entry count differs, or any entry's bytes differ.
                boolean differs = !cfg.mimeType.equals(slot.mimeType) || slot.codecSpecificData == null
                        || slot.codecSpecificData.size() != cfg.codecSpecificData.size();
                if (!differs) {
                    List<byte[]> old = slot.codecSpecificData;
                    Iterable indices = Iterables.indices(old);
                    if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                        Iterator iterator = indices.iterator();
                        while (((IntIterator) iterator).hasNext) {
                            int i = ((IntIterator) iterator).nextInt();
                            if (!Arrays.equals(old.get(i), cfg.codecSpecificData.get(i))) {
                                differs = true;
                                break;
                            }
                        }
                    }
                }
                // The config is stored even when it matches, which also refreshes nalLengthSize.
                slot.mimeType = cfg.mimeType;
                slot.codecSpecificData = cfg.codecSpecificData;
                slot.nalLengthSize = cfg.nalLengthSize;
                // H.264 config carries the stream size in its SPS
                if (cfg.mimeType.equals("video/avc")) {
                    // Only H.264 gets its size from the first codec-specific entry (the SPS); HEVC
                    // keeps the width and height it had.
                    Pair<Integer, Integer> res = VideoUnit.parseSpsResolution(cfg.codecSpecificData.get(0));
                    if (res != null) {
                        slot.width = res.getFirst();
                        slot.height = res.getSecond();
                    }
                }
                // Only a real change drops the decoder and waits for a keyframe, so repeated
                // identical config tags do not restart decoding.
                if (differs) {
                    slot.releaseDecoder();
                    slot.needsKeyframe = true;
                }
            } else if (frame instanceof VideoFrame) {
                VideoFrame unit = (VideoFrame) frame;
                // This counter rises even for frames dropped below for lack of config, and it ends
                // the logging of parse notes.
                slot.framesReceived++;
                List<byte[]> csd = slot.codecSpecificData;
                // Frames arriving before any config are discarded.
                if (csd == null) { return; }
                String mime = slot.mimeType;
                if (mime == null) { return; }
                if (!slot.running) {
                    // off-preview slots only get a thumbnail from a keyframe every two seconds
                    if (unit.keyframe) {
                        long now = System.currentTimeMillis();
                        // With the last thumbnail at 10000 ms, a keyframe at 11500 is skipped and
                        // one at 12000 is taken.
                        if (now - slot.lastFrameTime >= 2000L) {
                            slot.lastFrameTime = now;
                            // A zero width or height, meaning no SPS size, falls back to the slot
                            // defaults.
                            int tw = slot.width > 0 ? slot.width : slot.defaultWidth;
                            int th = slot.height > 0 ? slot.height : slot.defaultHeight;
                            // The job is only built under the lock; decoding happens after the
                            // lock is released, so MediaCodec work does not block the preview
                            // path.
                            thumbnailJob = new ThumbnailJob(mime, csd, tw, th, slot.prependCodecData(unit.data), timestamp);
                        }
                    }
                } else {
                    slot.decodeFrame(unit, timestamp);
                    // A slot that decodes into the preview no longer needs its thumbnail decoder,
                    // which is released once the lock is dropped.
                    releaseThumbnail = true;
                }
            } else if (frame instanceof InvalidConfig) {
                // parse notes are only logged until the first frame arrives
                if (slot.framesReceived == 0L) {
                    Log.d("LanSlotDecoder", slot.label + ": " + ((InvalidConfig) frame).message);
                }
            } else {
                // Any VideoUnit outside the three handled kinds is an error.
                throw new IllegalFrameException();
            }
        }
        if (releaseThumbnail) { slot.releaseThumbnailDecoder(); }
        if (thumbnailJob != null) {
            ThumbnailJob job = thumbnailJob;
            // thumbnailLock serializes thumbnail decoding per slot; the recheck under decoderLock
            // drops a job if the slot was closed or selected after the job was built.
            synchronized (slot.thumbnailLock) {
                boolean stopped;
                synchronized (slot.decoderLock) {
                    stopped = slot.closed || slot.running;
                }
                if (stopped) { return; }
                try {
                    MediaCodec decoder = slot.thumbnailDecoder;
                    // the thumbnail decoder is reused while mime type and codec data stay the same
                    boolean changed = true;
                    // The cached decoder is reused only if mime type, entry count and every
                    // codec-data entry match the job.
                    if (decoder != null && Compare.equal(slot.thumbnailMime, job.mimeType)) {
                        List<byte[]> cached = slot.thumbnailCsd;
                        if (cached != null && cached.size() == job.codecSpecificData.size()) {
                            changed = false;
                            Iterable indices = Iterables.indices(cached);
                            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                                Iterator iterator = indices.iterator();
                                while (((IntIterator) iterator).hasNext) {
                                    int i = ((IntIterator) iterator).nextInt();
                                    if (!Arrays.equals(cached.get(i), job.codecSpecificData.get(i))) {
                                        changed = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (changed) {
                        if (decoder != null) {
                            try {
                                decoder.stop();
                            } catch (Exception ignored) {
                            }
                            try {
                                decoder.release();
                            } catch (Exception ignored) {
                            }
                        }
                        // The replacement decoder is created with no output surface.
                        decoder = slot.createDecoder(null, job.mimeType, job.codecSpecificData, job.width, job.height);
                        slot.thumbnailDecoder = decoder;
                        slot.thumbnailMime = job.mimeType;
                        slot.thumbnailCsd = job.codecSpecificData;
                    }
                    // Waits up to 100 ms (100000 µs) for an input buffer; if none is free, the job
                    // is dropped without a thumbnail.
                    int inputIndex = decoder.dequeueInputBuffer(100000L);
                    if (inputIndex >= 0) {
                        ByteBuffer input = decoder.getInputBuffer(inputIndex);
                        if (input != null) {
                            if (input.capacity() < job.data.length) {
                                // A frame larger than the buffer is not decoded; an empty buffer
                                // with no flags is queued to return the index.
                                decoder.queueInputBuffer(inputIndex, 0, 0, 0L, 0);
                            } else {
                                ((Buffer) input).clear();
                                input.put(job.data);
                                // Milliseconds become microseconds, and flag 1 is MediaCodec's
                                // key-frame flag.
                                decoder.queueInputBuffer(inputIndex, 0, job.data.length, job.timestampMs * 1000L, 1);
                                int eoIndex = decoder.dequeueInputBuffer(100000L);
                                if (eoIndex >= 0) {
                                    // Flag 4 is end-of-stream, stamped 1 µs after the frame, so
                                    // the decoder drains the single frame.
                                    decoder.queueInputBuffer(eoIndex, 0, 0, (job.timestampMs * 1000L) + 1L, 4);
                                }
                                byte[] thumbnail = slot.grabThumbnail(decoder);
                                // After end-of-stream, MediaCodec accepts input again only after a
                                // flush, which lets the next job reuse this decoder.
                                decoder.flush();
                                if (thumbnail != null) { slot.host.sendThumbnail(slot.label, thumbnail); }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure discards the thumbnail decoder; with it null, the next job
                    // creates a fresh one.
                    Log.w("LanSlotDecoder", slot.label + ": thumbnail decode failed (" + e.getMessage() + ")");
                    MediaCodec decoder2 = slot.thumbnailDecoder;
                    if (decoder2 != null) {
                        try {
                            decoder2.stop();
                        } catch (Exception ignored2) {
                        }
                        try {
                            decoder2.release();
                        } catch (Exception ignored2) {
                        }
                    }
                    slot.thumbnailDecoder = null;
                }
            }
        }
    }

    /** re-adds the active slot's source to the OpenGL path after a GL restart. */
    public void reattachSource() {
        String slot = activeSlot;
        // With no selection, or a slot missing from the map, there is nothing to re-add.
        if (slot == null) { return; }
        SurfaceDecoder decoder = slotDecoders.get(slot);
        if (decoder == null) { return; }

        GlSurfaceHolder holder = glSource;
        // The old holder is stopped and cleared before the decoder is reset.
        if (holder != null) { holder.stop(); }
        glSource = null;

        // The slot's decoder is reset before the source is attached again.
        decoder.reset();

        try {
            attachSource(decoder);
        } catch (Exception e) {
            // A failure leaves activeSlot set and glSource null, so selecting the same slot again
            // retries.
            Log.w("LanIngest", "could not re-add the LAN source after a GL restart: " + e.getMessage());
        }
    }

    /** attaches the slot's decoder as the preview source through a [GlSurfaceHolder]. */
    public void attachSource(SurfaceDecoder source) {
        // the source only reaches the preview through the OpenGL path
        PreviewView renderer = (PreviewView) glProvider.get();
        // With no renderer, this returns without a holder and leaves glSource as the caller left
        // it.
        if (renderer == null) {
            androidx.lifecycle.h_2.s("the camera is not on the OpenGL path (androidUseOpenGL)");
            return;
        }
        GlSurfaceHolder holder = new GlSurfaceHolder(renderer, glContext);
        AudioSink audio = new AudioSink(source);
        int width;
        synchronized (source.decoderLock) {
            // Width and height are each read under their own lock hold and fall back to the slot
            // defaults when zero.
            width = source.width > 0 ? source.width : source.defaultWidth;
        }
        int height;
        synchronized (source.decoderLock) {
            height = source.height > 0 ? source.height : source.defaultHeight;
        }
        // The holder is started before it is recorded, so glSource only ever names a started
        // holder.
        holder.start(audio, width, height);
        glSource = holder;
    }

    /**
     * Shuts down the beacon, the control port and the RTMP server, then closes every slot decoder
     * and reports each publisher still named in pendingNames as gone.
     */
    public void stop() {
        LanBeacon beaconToClose = beacon;
        if (beaconToClose != null) {
            // The beacon's socket field is cleared first, its thread interrupted, then the socket
            // is closed to unblock it, with a join of at most 500 ms.
            DatagramSocket socket = beaconToClose.socket;
            if (socket != null) {
                beaconToClose.socket = null;
                Thread thread = beaconToClose.thread;
                if (thread != null) { thread.interrupt(); }
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                Thread listener = beaconToClose.thread;
                if (listener != null) {
                    try {
                        listener.join(500L);
                    } catch (InterruptedException ignored) {
                    }
                }
                beaconToClose.thread = null;
            }
        }
        beacon = null;
        LanControlServer controlToClose = controlPort;
        if (controlToClose != null) { controlToClose.stop(); }
        controlPort = null;
        RtmpServer server = rtmpServer;
        // rtmpServer is cleared before the server stops, so selectSlot refuses from this point on.
        rtmpServer = null;
        // snapshot the publisher names before the server stops
        LinkedHashMap<String, String> gone;
        synchronized (pendingNames) {
            // The copy keeps insertion order, so the gone events follow the order in which names
            // were added.
            gone = new LinkedHashMap<String, String>(pendingNames);
        }
        if (server != null) { server.stop(); }
        // The selection is cleared after the server stops; this stops the holder and sends a null
        // tally only if the control port still exists, which it no longer does here.
        clearSelection();
        for (SurfaceDecoder one : slotDecoders.values()) {
            synchronized (one.decoderLock) {
                // closed=true makes onVideoTag and the thumbnail path drop anything that arrives
                // later.
                one.closed = true;
                one.running = false;
                one.releaseDecoder();
                one.outputSurface = null;
                one.codecSpecificData = null;
                one.mimeType = null;
            }
            one.releaseThumbnailDecoder();
        }
        slotDecoders.clear();
        synchronized (pendingNames) { pendingNames.clear(); }
        // Unlike removeSlot, these events are published directly on the calling thread instead of
        // being posted to the main looper.
        for (Map.Entry<String, String> publisher : gone.entrySet()) {
            eventSink.publish(MapsKt.mapOf(
                    new Pair<String, Object>("eventType", "lan_camera"),
                    new Pair<String, Object>("slot", publisher.getKey()),
                    new Pair<String, Object>("state", "gone"),
                    new Pair<String, Object>("name", publisher.getValue())));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type parameter is not checked at run time, so the original
        // exception propagates unchanged; the RuntimeException return type lets start write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
