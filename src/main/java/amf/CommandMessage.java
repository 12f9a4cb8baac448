package amf;

import java.util.List;

/** A command message. */
public final class CommandMessage extends StreamCodecs {
    /** Command name. */
    public final String name;
    /** Command arguments. */
    public final List<Object> args;
    /** Command transaction id. */
    public final int transactionId;

    /**
     * The argument list is stored without copying, so later changes by the caller show here.
     */
    public CommandMessage(String name, List<Object> args, int transactionId) {
        this.name = name;
        this.args = args;
        this.transactionId = transactionId;
    }
}
