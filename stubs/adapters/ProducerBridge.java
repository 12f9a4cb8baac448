// Stand-in for a flow operator's collector that hands values on to the downstream collector.
package adapters;

import flow.Flow;

public final class ProducerBridge implements Flow {
    public final Flow downstream;
    public final int kind;

    public ProducerBridge(Flow downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }
}
