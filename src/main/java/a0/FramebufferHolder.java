package a0;

/**
 * The ids of one framebuffer: the framebuffer, its depth renderbuffer and its color texture.
 */
public final class FramebufferHolder {
    public final int[] framebufferIds = new int[1];
    public final int[] renderbufferIds = new int[1];
    public final int[] textureIds = new int[1];
}
