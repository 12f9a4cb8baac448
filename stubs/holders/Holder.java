// Stand-in for a CameraX holder type (constructor argument only).
package holders;

public interface Holder {
}
