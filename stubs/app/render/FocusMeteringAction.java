// Stand-in for CameraX's FocusMeteringAction.
package app.render;

public class FocusMeteringAction {
}
