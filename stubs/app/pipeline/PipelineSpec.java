// Stand-in for a camera session part, passed to an unused GlSurfaceHolder constructor.
package app.pipeline;

public interface PipelineSpec {
}
