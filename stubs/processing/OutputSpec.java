// Stand-in for CameraX's SurfaceProcessorNode output config.
package processing;

public class OutputSpec {
}
