// Stand-in for WebRTC's VideoFileRenderer: writes each I420 frame to its Y4M output.
package org.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoFileRenderer {
    public final OutputStream output;

    public VideoFileRenderer(OutputStream output) {
        this.output = output;
    }

    /**
     * Writes the planes as stored, ignoring the frame's rotation and keeping no frame count,
     * unlike WebRTC, which rotates the I420 data first.
     */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        try {
            int width = buffer.getWidth();
            int height = buffer.getHeight();
            renderer.output.write("FRAME\n".getBytes());
            writePlane(renderer.output, buffer.getDataY(), buffer.getStrideY(), width, height);
            writePlane(renderer.output, buffer.getDataU(), buffer.getStrideU(), (width + 1) / 2, (height + 1) / 2);
            writePlane(renderer.output, buffer.getDataV(), buffer.getStrideV(), (width + 1) / 2, (height + 1) / 2);
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        } finally {
            buffer.release();
            frame.release();
        }
    }

    private static void writePlane(OutputStream output, ByteBuffer plane, int stride, int width, int height) throws IOException {
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            plane.position(y * stride);
            plane.get(row);
            output.write(row);
        }
    }
}
