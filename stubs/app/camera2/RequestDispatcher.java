// Stand-in for CameraX's camera2 capture-callback dispatcher: keeps each request's partial and final results.
package app.camera2;

import capture.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import metadata.PartialResult;

public class RequestDispatcher {
    public final Map<Object, List<PartialResult>> partialResults = new HashMap<>();
    public final Map<Object, ResultCallback> results = new HashMap<>();

    public synchronized void onPartialResult(Object key, PartialResult result) {
        List<PartialResult> list = partialResults.get(key);
        if (list == null) {
            list = new ArrayList<>();
            partialResults.put(key, list);
        }
        list.add(result);
    }

    public synchronized void onResult(Object key, ResultCallback result) {
        results.put(key, result);
    }
}
