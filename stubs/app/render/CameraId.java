// Stand-in for CameraX's CameraIdentifier: a value object over the camera ids.
package app.render;

public final class CameraId {
    public final String id;

    public CameraId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraId && id.equals(((CameraId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "CameraId{" + id + "}";
    }
}
