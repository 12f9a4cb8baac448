// Stand-in for CameraX's Identifier: an identity key equal to any key wrapping an equal object.
package app.camera2;

public final class ConfigStore {
    public final Object value;

    public ConfigStore(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigStore && value.equals(((ConfigStore) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
