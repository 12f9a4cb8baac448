// Stand-in for androidx LiveData (lifecycle-livedata-core ships only as an AAR): i is observeForever.
package androidx.lifecycle;

public class a0_2 {
    private final Object value;

    public a0_2(Object value) {
        this.value = value;
    }

    public void i(b0_2 observer) {
        observer.onChanged(value);
    }
}
