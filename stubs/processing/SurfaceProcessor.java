// Stand-in for CameraX's DefaultSurfaceProcessor: its renderer and released flag.
package processing;

public class SurfaceProcessor {
    public volatile boolean released;
    public final GlRenderer renderer = new GlRenderer();
}
