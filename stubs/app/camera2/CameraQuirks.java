// Stand-in for CameraX's Quirks.
package app.camera2;

public class CameraQuirks {
}
