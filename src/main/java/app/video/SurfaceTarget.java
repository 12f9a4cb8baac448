package app.video;

/** Takes the surface a renderer hands out (null when it goes away): the SurfaceSink a GlSurfaceHolder forwards to. */
public interface SurfaceTarget extends SurfaceSink {
}
