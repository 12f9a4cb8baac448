// Stand-in for CameraX's SurfaceProcessorNode: keeps the outputs handed to it per spec.
package processing;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessorNode {
    public final Map<OutputSpec, Map.Entry> outputs = new LinkedHashMap<>();

    public synchronized void onOutput(OutputSpec spec, Map.Entry entry) {
        outputs.put(spec, entry);
    }
}
