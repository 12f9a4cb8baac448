// Stand-in for WebRTC's VideoFrame and its I420 buffer.
package org.webrtc;

import java.nio.ByteBuffer;

public interface VideoFrame {
    interface I420Buffer {
        int getWidth();

        int getHeight();

        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();

        void release();
    }

    void release();
}
