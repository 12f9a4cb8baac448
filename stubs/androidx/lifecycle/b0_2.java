// Stand-in for androidx's LiveData Observer.
package androidx.lifecycle;

public interface b0_2 {
    void onChanged(Object value);
}
