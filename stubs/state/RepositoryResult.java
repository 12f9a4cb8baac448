// Stand-in for the cached state holding data.
package state;

public final class RepositoryResult extends Versioned {
    public final Object value;

    public RepositoryResult(Object value, int version) {
        super(version);
        this.value = value;
    }
}
