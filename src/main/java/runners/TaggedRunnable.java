/*
 * Whatever its kind, running it stops the given VideoClipSource; an owner of any other class fails
 * the cast.
 */
package runners;

import app.video.VideoClipSource;

/**
 * Kind 7: the clip of a VideoClipSource finished.
 */
public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public TaggedRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        ((VideoClipSource) owner).stop();
    }
}
