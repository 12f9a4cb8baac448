package camera;

/**
 * What the last successful instantiateCamera asked for.
 */
public final class CameraSettings {
    public String cameraName;
    public ResolutionPreset resolutionPreset;
    public boolean enableAudio;
    public Object captureOptions;
}
