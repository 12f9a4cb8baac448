// Stand-in for androidx LiveData (lifecycle-livedata-core ships only as an AAR): i is observeForever.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class a0_2 {
    private final List<b0_2> observers = new ArrayList<>();
    private Object value;

    public a0_2(Object value) {
        this.value = value;
    }

    public synchronized void i(b0_2 observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        observer.onChanged(value);
    }

    public void setValue(Object value) {
        List<b0_2> current;
        synchronized (this) {
            this.value = value;
            current = new ArrayList<>(observers);
        }
        for (b0_2 observer : current) {
            observer.onChanged(value);
        }
    }
}
