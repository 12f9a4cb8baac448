// Stand-in for CameraX's DualSurfaceProcessor: its renderer and released flag.
package effects;

import processing.GlRenderer;

public class EffectProcessor {
    public volatile boolean released;
    public final GlRenderer renderer = new GlRenderer();
}
